/*
 * Runnable that shows the stored text as a long toast in the stored context when run, so the toast
 * can be handed to whichever thread runs it.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.widget.Toast;

class ToastInHandler implements Runnable {

	private String _toastString="";
	private Context _context = null;

	ToastInHandler(Context context,String plz_select_mobility_details){
		_context = context;
		_toastString = plz_select_mobility_details;
	}

	@Override
	public void run() {
		Toast.makeText(_context, _toastString,Toast.LENGTH_LONG).show();
	}
}
