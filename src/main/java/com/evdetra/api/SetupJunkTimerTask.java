package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends the junk flush of a Setup */
class SetupJunkTimerTask extends TimerTask {
	final Setup setup;

	SetupJunkTimerTask(Setup s) {
		setup = s;
	}

	@Override
	public void run() {
		setup.junkFlushed = true;
		if (setup.junkThread != null) {
			setup.junkThread.interrupt();
		}
	}
}
