/*
 * Runs a POST off the UI thread and reports the JsonResponse to one of two listener types, chosen
 * by the call identifier and by whether a uid was given. Constructors differ only in which
 * listener and which extra fields (uid, row, request) they set; the ReceiptListener form is the
 * only one that sets row. onPreExecute may show a non-cancelable dialog. doInBackground either
 * performs a plain post or hands the whole search-with-upload flow, including the listener and the
 * dialog, to HttpConnectionManager. onPostExecute or onCancelled then routes the result, and
 * exceptions thrown by listeners are caught and printed.
 */
package com.evveza.corelib.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evveza.corelib.interfaces.ReceiptListener;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utilityclasses.HttpConnectionManager;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.AppConstants.GlobalParamEnum;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * This Asynchronous Class will be used for making asynchronous calls to the service for performing a post request.
 *
 */
public class PerformPostAsyncTask extends AsyncTask<String, Integer, JsonResponse> {

	private ServiceCallListener caller;
	private ReceiptListener receiptListener;
	private ProgressDialog pDialog = null;
	private Context context;
	private boolean showProgressDialog;
	private String callIdentifier;
	private String dialogMessage;
	private Object requstObject;
	private HttpConnectionManager httpConnectionManager;
	private String uid;
	private String request;
	private String row;

	/**
	 * Leaves caller null, so results reach receiptListener only through the GET_RECEIPT_CALL
	 * branch with a non-empty uid, or through onCancelled.
	 */
	public PerformPostAsyncTask(ReceiptListener caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject, String uid, String row, String req) {
		this.receiptListener = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		this.uid = uid;
		this.row = row;
		this.request = req;
		httpConnectionManager = new HttpConnectionManager(PerformPostAsyncTask.this.context, PerformPostAsyncTask.this.callIdentifier);

	}

	public PerformPostAsyncTask(ServiceCallListener caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		httpConnectionManager = new HttpConnectionManager(PerformPostAsyncTask.this.context, PerformPostAsyncTask.this.callIdentifier);

	}

	public PerformPostAsyncTask(ServiceCallListener caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject, String uid) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		this.uid = uid;
		httpConnectionManager = new HttpConnectionManager(PerformPostAsyncTask.this.context, PerformPostAsyncTask.this.callIdentifier);

	}

	public PerformPostAsyncTask(ServiceCallListener caller, Context context, boolean showProgressDialog, String dialogMessage,
			String callIdentifier, Object requstObject, String uid, String request) {
		this.caller = caller;
		this.context = context;
		this.showProgressDialog = showProgressDialog;
		this.callIdentifier = callIdentifier;
		this.dialogMessage = dialogMessage;
		this.requstObject = requstObject;
		this.request = request;
		this.uid = uid;
		httpConnectionManager = new HttpConnectionManager(PerformPostAsyncTask.this.context, PerformPostAsyncTask.this.callIdentifier);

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
	protected JsonResponse doInBackground(String... params) {
		if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL))) {
			// For the search-with-upload call the manager gets the listener and the dialog itself,
			// and the task returns null, so onPostExecute passes null on.
			httpConnectionManager.performSeachWithDocUpload(caller, params[0], requstObject, !showProgressDialog, request, pDialog);
			return null;
		} else {
			return httpConnectionManager.performPost(params[0], requstObject, !showProgressDialog);
		}
	}

	@Override
	public void onProgressUpdate(Integer... progress) {
	}

	@Override
	public void onPostExecute(JsonResponse response) {
		try {
			// The dialog is left open for the search-with-upload call because doInBackground
			// handed it to the manager.
			if (pDialog != null && pDialog.isShowing()
					&& !callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL))) {
				pDialog.dismiss();
			}
			// DOC_UPLOAD_CALL results reach no listener here.
			if (!callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.DOC_UPLOAD_CALL))) {
				// Both null and "" count as no uid and select the two-argument callback. With uid
				// "42", GET_RECEIPT_CALL goes to receiptListener with uid, row and request, while
				// any other identifier goes to caller with uid.
				if (!"".equals(uid) && uid != null) {
					if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.GET_RECEIPT_CALL))) {
						receiptListener.onAsyncCompleteResponse(response, callIdentifier, uid, row, request);
					} else {
						caller.onAsyncCompleteResponse(response, callIdentifier, uid);
					}
				} else {
					caller.onAsyncCompleteResponse(response, callIdentifier);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCancelled(JsonResponse response) {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (!callIdentifier.equalsIgnoreCase(AppConstants.getParamString(GlobalParamEnum.DOC_UPLOAD_CALL))) {
				if (caller != null) {
					caller.onAsyncCompleteResponse(response, callIdentifier);
				} else if (receiptListener != null) {
					receiptListener.onAsyncCompleteResponse(response, callIdentifier, uid, row, request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
