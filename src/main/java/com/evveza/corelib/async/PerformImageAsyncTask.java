/*
 * Runs an image POST off the UI thread and hands the returned bytes to an ImageDownloadListener.
 * onPreExecute may show a non-cancelable progress dialog. doInBackground sends params[0] with the
 * request object through an HttpConnectionManager built for this call identifier. onPostExecute
 * dismisses the dialog and calls back with the bytes and the identifier. A failed request yields
 * null bytes and, when the context is an Activity, a toast of the server message.
 */
package com.evveza.corelib.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evveza.corelib.interfaces.ImageDownloadListener;
import com.evveza.corelib.utilityclasses.HttpConnectionManager;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * This Asynchronous Class will be used for making asynchronous calls to the service for performing an image request.
 *
 */
public class PerformImageAsyncTask extends AsyncTask<String, Integer, byte[]> {

	private ImageDownloadListener caller;
	private ProgressDialog pDialog = null;
	private Context context;
	private boolean showProgressDialog;
	private String callIdentifier;
	private String dialogMessage;
	private Object requstObject;
	private HttpConnectionManager httpConnectionManager;

	public PerformImageAsyncTask(ImageDownloadListener caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;

		httpConnectionManager = new HttpConnectionManager(PerformImageAsyncTask.this.context, PerformImageAsyncTask.this.callIdentifier);

	}

	@Override
	public void onPreExecute() {
		try {
			if (showProgressDialog) {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage(dialogMessage);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected byte[] doInBackground(String... params) {
		byte[] response = null;
		JsonResponse pr = null;
		String Erresponse = null;
		try {
			// Only the first execute argument is used as the target.
			response = httpConnectionManager.performPostImageRequest(params[0], requstObject);
		} catch (RuntimeException e) {
			// The exception message is later parsed as a JSON response body; response stays null,
			// so the listener receives null.
			Erresponse = e.getMessage();
		}

		if (Erresponse != null) {
			pr = WebServiceMethods.parseJsonResponse(Erresponse);
			final JsonResponse jsonResponse = pr;
			if (context instanceof Activity) {
				((Activity) (context)).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, jsonResponse.message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		return response;
	}

	@Override
	public void onPostExecute(byte[] response) {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			caller.onImageDownload(response, callIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
