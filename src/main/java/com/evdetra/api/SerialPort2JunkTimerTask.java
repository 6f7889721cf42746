package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends the junk flush of a SerialPort2 */
class SerialPort2JunkTimerTask extends TimerTask {
	final SerialPort2 serialPort;

	SerialPort2JunkTimerTask(SerialPort2 sp) {
		serialPort = sp;
	}

	@Override
	public void run() {
		serialPort.junkFlushed = true;
		if (serialPort.junkThread != null) {
			serialPort.junkThread.interrupt();
		}
	}
}
