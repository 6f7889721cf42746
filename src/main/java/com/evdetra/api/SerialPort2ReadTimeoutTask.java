package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends a SerialPort2 read wait as timed out */
class SerialPort2ReadTimeoutTask extends TimerTask {
	final SerialPort2 serialPort;

	SerialPort2ReadTimeoutTask(SerialPort2 sp) {
		serialPort = sp;
	}

	@Override
	public void run() {
		serialPort.timedOut = true;
		if (serialPort.dataWaitThread != null) {
			serialPort.dataWaitThread.interrupt();
		}
	}
}
