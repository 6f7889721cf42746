package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that flags a SmartCard reply timeout */
class TimeoutTimerTask extends TimerTask {
	final SmartCard smartCard;

	TimeoutTimerTask(SmartCard sc) {
		smartCard = sc;
	}

	@Override
	public void run() {
		smartCard.timedOut = true;
	}
}
