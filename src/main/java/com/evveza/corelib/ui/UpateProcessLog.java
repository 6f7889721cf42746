package com.evveza.corelib.ui;

import android.content.Context;

/**
 * Posted to the main thread around a background blob save: adds delta to the count of running
 * saves, which holds back cut, delete and merge while it is not zero.
 */
class UpateProcessLog implements Runnable {

	private int _delta;

	UpateProcessLog(int delta, Context context) {
		this._delta = delta;
	}

	@Override
	public void run() {
		ImageSelector._backProcesses += _delta;
	}
}
