package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends the junk flush of a SmartCard */
class SmartCardJunkTimerTask extends TimerTask {
	final SmartCard smartCard;

	SmartCardJunkTimerTask(SmartCard sc) {
		smartCard = sc;
	}

	@Override
	public void run() {
		smartCard.junkDone = true;
		if (smartCard.junkThread != null) {
			smartCard.junkThread.interrupt();
		}
	}
}
