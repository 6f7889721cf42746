package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends the junk flush of an FPS or a SerialPort1 */
class JunkTimerTask extends TimerTask {
	final FPS fps;
	final SerialPort1 serialPort;

	JunkTimerTask(FPS f) {
		fps = f;
		serialPort = null;
	}

	JunkTimerTask(SerialPort1 sp) {
		fps = null;
		serialPort = sp;
	}

	@Override
	public void run() {
		if (fps != null) {
			fps.junkFlushed = true;
			if (fps.junkThread != null) {
				fps.junkThread.interrupt();
			}
		} else {
			serialPort.junkFlushed = true;
			if (serialPort.junkThread != null) {
				serialPort.junkThread.interrupt();
			}
		}
	}
}
