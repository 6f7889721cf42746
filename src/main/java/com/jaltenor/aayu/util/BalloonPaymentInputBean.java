package com.jaltenor.aayu.util;

/**
 * Fields are package-private ints, so this package can bypass the getters, and any fractional
 * amount is lost.
 */
public class BalloonPaymentInputBean 
{
	
	int bp_adjust=0;
	int bp_amount=0;
	int bp_month=0;
	
	/**
	 * @return the bPAdjust
	 */
	public int getBPAdjust() {
		return bp_adjust;
	}
	/**
	 * @param adjust the bPAdjust to set
	 */
	public void setBPAdjust(int adjust) {
		bp_adjust = adjust;
	}
	/**
	 * @return the bPAmount
	 */
	public int getBPAmount() {
		return bp_amount;
	}
	/**
	 * @param amount the bPAmount to set
	 */
	public void setBPAmount(int amount) {
		bp_amount = amount;
	}
	/**
	 * @return the bPMonth
	 */
	public int getBPMonth() {
		return bp_month;
	}
	/**
	 * @param month the bPMonth to set
	 */
	public void setBPMonth(int month) {
		bp_month = month;
	}
	
}
