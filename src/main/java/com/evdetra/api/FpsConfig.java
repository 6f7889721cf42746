package com.evdetra.api;

/** Capture settings for the fingerprint sensor: number of fingers (0 or 1) and timeout in seconds (0..120) */
public class FpsConfig {

	private int noOfFinger;
	private byte timeOut;
	byte timeOutByte;

	public FpsConfig() {
		this(0, (byte) 0);
	}

	public FpsConfig(int noOfFinger, byte timeOutSec) {
		this.noOfFinger = noOfFinger;
		this.timeOut = timeOutSec;
		this.timeOutByte = timeOutSec;
	}

	public int getNoOfFinger() {
		return noOfFinger;
	}

	public byte getTimeOut() {
		return timeOut;
	}
}
