package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends a SerialPort1 read wait as timed out */
class ReadTimeoutTask extends TimerTask {
	final SerialPort1 serialPort;

	ReadTimeoutTask(SerialPort1 sp) {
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
