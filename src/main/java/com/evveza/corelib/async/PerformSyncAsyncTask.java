/*
 * Runs a data-sync POST off the UI thread for a SyncApplicationManager and parses the JSON reply
 * into a DataSyncResponse with Gson. For DOC_UPLOAD_CALL the upload is handed to
 * HttpConnectionManager along with the manager, and the task returns null without calling back.
 * Every other identifier gets onAsyncCompleteResponse with the parsed response, the identifier and
 * uid, which is null when the shorter constructor was used. An optional non-cancelable dialog is
 * shown before the request and dismissed after it or on cancel.
 */
package com.evveza.corelib.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.evveza.corelib.pojoclasses.DataSyncResponse;
import com.evveza.corelib.utilityclasses.HttpConnectionManager;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.AppConstants.GlobalParamEnum;
import com.evveza.corelib.utils.SyncApplicationManager;

/**
 * This Asynchronous Class will be used for making asynchronous calls to the service for performing a post request.
 *
 */
public class PerformSyncAsyncTask extends AsyncTask<String, Integer, DataSyncResponse> {

	private SyncApplicationManager caller;
	private ProgressDialog pDialog = null;
	private Context context;
	private boolean showProgressDialog;
	private String callIdentifier;
	private String dialogMessage;
	private Object requstObject;
	private HttpConnectionManager httpConnectionManager;
	private String uid;

	public PerformSyncAsyncTask(SyncApplicationManager caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		httpConnectionManager = new HttpConnectionManager(PerformSyncAsyncTask.this.context, PerformSyncAsyncTask.this.callIdentifier);

	}

	public PerformSyncAsyncTask(SyncApplicationManager caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject, String uid) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		this.uid = uid;
		httpConnectionManager = new HttpConnectionManager(PerformSyncAsyncTask.this.context, PerformSyncAsyncTask.this.callIdentifier);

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
	protected DataSyncResponse doInBackground(String... params) {
		if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.DOC_UPLOAD_CALL))) {
			// The manager receives the caller directly, so upload results bypass onPostExecute,
			// which skips DOC_UPLOAD_CALL.
			httpConnectionManager.performDocUpload(caller, params[0], requstObject, !showProgressDialog);
			return null;
		} else {
			// requstObject must be non-null on this path, since its toString is logged before
			// sending.
			Log.i("JSON_SYNC_REQ", requstObject.toString());
			String responseJson = httpConnectionManager.performPost(params[0], requstObject);
			DataSyncResponse response = null;
			try {
				// A reply that is not valid JSON for DataSyncResponse is caught below and yields
				// null. A null reply string also gives null from Gson, so the manager must accept
				// a null response.
				response = new Gson().fromJson(responseJson, DataSyncResponse.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
	}

	@Override
	public void onPostExecute(DataSyncResponse response) {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (!callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.DOC_UPLOAD_CALL))) {
				caller.onAsyncCompleteResponse(response, callIdentifier, uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled(DataSyncResponse response) {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (!callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.DOC_UPLOAD_CALL))) {
				caller.onAsyncCompleteResponse(response, callIdentifier, uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
