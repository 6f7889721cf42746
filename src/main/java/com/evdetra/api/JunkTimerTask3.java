package com.evdetra.api;

import java.util.TimerTask;

/** Timer task that ends the junk flush of a SmartCard */
class JunkTimerTask3 extends TimerTask {
	final SmartCard smartCard;

	JunkTimerTask3(SmartCard sc) {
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
