/*
 * Runnable that dismisses the progress dialog, writes the count into tv_count and then calls
 * ImageSelector.MergeComplete, in that order. It touches views, so it must run on the UI thread.
 */
package com.evveza.corelib.adapters;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.evveza.corelib.ui.ImageSelector;

class UpateDailog implements Runnable{

	private String _count = "";
	private TextView tv_count;
	private ProgressDialog _progressDialog;
	private ImageSelector _parent;

	UpateDailog(ProgressDialog progressDialog,String count,TextView tv_count,ImageSelector parent){
		this._progressDialog = progressDialog;	
		this._count = count;
		this.tv_count = tv_count;
		this._parent = parent;
	}

	@Override
	public void run() {
		_progressDialog.dismiss();
		tv_count.setText(_count);
		_parent.MergeComplete();
	}
}
