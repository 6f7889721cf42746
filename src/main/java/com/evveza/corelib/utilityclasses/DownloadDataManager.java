/*
 * Downloads one application's allocation data on a background thread and loads it into the screen
 * cache. onPreExecute shows a blocking progress dialog. doInBackground posts a request only when
 * the call identifier is the full-allocation fetch, and tags each returned application with the
 * uid from param[1]. onPostExecute regroups the first application's fields by tab and subtab and
 * stores them through ScreenConfigHandler. It then repaints the ScreenFragment it was given and
 * always dismisses the dialog.
 */
package com.evveza.corelib.utilityclasses;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.Allocationbeans.SubTab;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;
import com.evveza.corelib.pojoclasses.ScreenData;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;

import java.util.HashMap;
import java.util.Map;

public class DownloadDataManager extends AsyncTask<String, Integer, JsonResponse> {

	private ProgressDialog pDialog = null;
	private Context context;
	private HttpConnectionManager httpConnectionManager;
	private String callIdentifier;
	private ScreenFragment screenFragment;

	public DownloadDataManager(Fragment fragment, Context context, String callIdentifier) {
		this.context = context;
		this.callIdentifier = callIdentifier;
		// The connection manager gets the same call identifier that doInBackground checks.
		httpConnectionManager = new HttpConnectionManager(this.context, callIdentifier);

		// Any other fragment type leaves screenFragment null.
		if (fragment instanceof ScreenFragment) {
			screenFragment = (ScreenFragment) fragment;
		}
	}

	@Override
	protected void onPreExecute() {
		try {
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getString(R.string.please_wait));
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(JsonResponse jsonresponse) {

		super.onPostExecute(jsonresponse);

		/**
		 * code to update the application cache with received data and dismiss
		 * the progress dialog
		 */
		try {
			performAllocationDownload(jsonresponse);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	@Override
	protected JsonResponse doInBackground(String... param) {

		JsonResponse response = null;
		// For any other call identifier nothing is sent and null is returned, which
		// performAllocationDownload ignores.
		if (this.callIdentifier.equalsIgnoreCase(AppConstants
				.getParamString(AppConstants.GlobalParamEnum.GET_FETCH_ALLOCATION_FULL))) {
			try {

				// param[2] is compared with the two customer support screen ids. Those screens
				// send a customer support request built from param[1]; all others send the generic
				// UPDATE request to param[0].
				if (param[2]
						.equals(AppConstants
								.getParamString(AppConstants.GlobalParamEnum.CUSTOMER_SUPPORT_REQUEST_SCREEN_ID))
						|| param[2]
								.equals(AppConstants
										.getParamString(AppConstants.GlobalParamEnum.CUSTOMER_SUPPORT_RESPONSE_SCREEN_ID))) {

					response = httpConnectionManager.performPost(
							param[0],
							WebServiceMethods
									.createCustomerSupportDetailsRequest(
											context, param[1]), true);

				} else {
					response = httpConnectionManager.performPost(param[0],
							WebServiceMethods.createRequest(context,
									AppConstants
											.getParamString(AppConstants.GlobalParamEnum.UPDATE)),
							true);
				}

				if (response != null && response.response.applications != null) {
					for (Applications applications : response.response.applications) {
						// The uid is stamped here because performAllocationDownload later keys the
						// cache by the first application's uid.
						applications.uid = param[1];
					}
				}

			} catch (Exception e) {
				// A failed request is only logged, and the response stays as null or as whatever
				// was assigned before the failure.
				e.printStackTrace();
			}
		}

		return response;
	}

	private void performAllocationDownload(JsonResponse jsonresponse) {

		if (jsonresponse == null) {
			return;
		}

		// Only a result of "success" in any letter case is merged; otherwise the server message is
		// shown as a long toast.
		if (jsonresponse.result.equalsIgnoreCase("success")) {

			if (jsonresponse != null && jsonresponse.response != null
					&& jsonresponse.response.applications != null
					&& !jsonresponse.response.applications.isEmpty()) {

				// Only the first application in the response is read; any others are ignored.
				ScreenData screenData = new ScreenData();
				screenData
						.setApplicationID(jsonresponse.response.applications
								.get(0).applicationid);
				screenData
						.setApplicantID(jsonresponse.response.applications
								.get(0).applicantid);
				screenData
						.setScreenid(jsonresponse.response.applications.get(0).screenid);

				for (Tab tab : jsonresponse.response.applications.get(0).tabs) {

					// code to populate field values locally
					for (SubTab subtab : tab.getSubtabs()) {

						// Tabs are grouped by "tabid~tabseq" and subtabs by "subtabid~subtabseq".
						// For screen S, tab T seq 1, subtab U seq 0 and field name, the keys are
						// "T~1", "U~0" and "S.T.U.name".
						String tabKey = tab.getTabid() + "~" + tab.getTabseq();
						String subtabKey = subtab.getSubtabid() + "~"
								+ subtab.getSubtabseq();

						// Three cases: a new tab gets a new subtab map, a new subtab within a
						// known tab gets a new SubTab, and a repeated tab and subtab pair has its
						// fields merged.
						if (screenData.getFieldDataList().get(tabKey) == null) {

							SubTab newsubtab = new SubTab();
							newsubtab.setSubtabid(subtab.getSubtabid());
							newsubtab.setSubtabseq(subtab.getSubtabseq());
							HashMap<String, String> newfields = new HashMap<String, String>();
							// Field keys are rebuilt with screen, tab and subtab ids. The
							// sequences are left out of these keys and appear only in the map keys
							// above.
							for (Map.Entry<String, String> entry : subtab
									.getFields().entrySet()) {
								newfields.put(
										jsonresponse.response.applications
												.get(0).screenid
												+ "."
												+ tab.getTabid()
												+ "."
												+ subtab.getSubtabid() + "."
												+ entry.getKey(),
										entry.getValue());
							}
							newsubtab.setFields(newfields);

							HashMap<String, SubTab> subtabdata = new HashMap<String, SubTab>();
							subtabdata.put(subtabKey, newsubtab);

							screenData.getFieldDataList().put(tabKey, subtabdata);

						} else if (screenData.getFieldDataList().get(tabKey)
								.get(subtabKey) == null) {
							SubTab newsubtab = new SubTab();
							newsubtab.setSubtabid(subtab.getSubtabid());
							newsubtab.setSubtabseq(subtab.getSubtabseq());
							HashMap<String, String> newfields = new HashMap<String, String>();
							for (Map.Entry<String, String> entry : subtab
									.getFields().entrySet()) {
								newfields.put(
										jsonresponse.response.applications
												.get(0).screenid
												+ "."
												+ tab.getTabid()
												+ "."
												+ subtab.getSubtabid() + "."
												+ entry.getKey(),
										entry.getValue());
							}
							newsubtab.setFields(newfields);

							screenData.getFieldDataList().get(tabKey)
									.put(subtabKey, newsubtab);

						} else {

							// On a repeated tab and subtab pair, a field key already present is
							// overwritten by the later entry.
							for (Map.Entry<String, String> entry : subtab
									.getFields().entrySet()) {
								String key = jsonresponse.response.applications
										.get(0).screenid
										+ "."
										+ tab.getTabid()
										+ "."
										+ subtab.getSubtabid() + "." + entry.getKey();
								screenData.getFieldDataList().get(tabKey)
										.get(subtabKey).getFields()
										.put(key, entry.getValue());
							}
						}
					}
				}

				/**
				 * update the changes made in the data in cache
				 */
				ScreenConfigHandler.getInstance().updateApplicationCache(
						jsonresponse.response.applications.get(0).uid,
						screenData);

				// Repaints the fragment from the updated cache.
				screenFragment.ScreenPaintingWithData();
			}
		} else {

			Toast.makeText(context, jsonresponse.message, Toast.LENGTH_LONG)
					.show();
		}

	}
}
