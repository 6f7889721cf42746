package com.evdetra.api;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

/** Closes the Setup licence banner a few seconds after it is shown */
class DialogAutoCloseThread extends Thread {
	final Setup setup;
	final Dialog dialog;

	DialogAutoCloseThread(Setup s, Dialog d) {
		setup = s;
		dialog = d;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
