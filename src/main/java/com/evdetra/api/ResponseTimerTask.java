package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that flags a Setup response timeout and cancels the response timer */
class ResponseTimerTask extends TimerTask {
	final Setup setup;

	ResponseTimerTask(Setup s) {
		setup = s;
	}

	@Override
	public void run() {
		Setup.timedOut = true;
		setup.cancelResponseTimer();
	}
}
