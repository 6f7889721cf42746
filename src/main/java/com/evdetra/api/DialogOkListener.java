package com.evdetra.api;

import android.content.DialogInterface;

/** Closes the Setup status dialog on OK */
class DialogOkListener implements DialogInterface.OnClickListener {
	final Setup setup;

	DialogOkListener(Setup s) {
		setup = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
