/*
 * Timer callback with one owner, set by the constructor used: an FPS only gets cancelTimeout,
 * while a BaudChange gets the static timedOut flag set and its response timer cancelled.
 */
package com.evdetra.api;

import android.util.Log;

import java.util.TimerTask;

/** Timer task that flags a timeout and cancels the response timer */
class TimeoutTask extends TimerTask{
	final BaudChange baudChange;
	final FPS fps;
	TimeoutTask(BaudChange b) {
		baudChange = b;
		fps = null;
	}

	TimeoutTask(FPS f) {
		baudChange = null;
		fps = f;
	}
	
	@Override
	public void run() {
		if (fps != null) {
			fps.cancelTimeout();
			return;
		}
		if (BaudChange.help)
			Log.d("Prowess SDK Communication", "<<<<<<<<<<<<<<<< Timeout Happened >>>>>>>>>>>>>>>");
		BaudChange.timedOut = true;
		baudChange.cancelResponseTimer();
	}
}
