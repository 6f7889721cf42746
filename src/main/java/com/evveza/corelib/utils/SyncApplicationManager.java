/*
 * Syncs completed applications to the server and then uploads each application's documents,
 * recording the resulting list status, sync timestamps and the on-screen sync indicator. The three
 * syncCompletedApplications overloads build a request payload and start a PerformSyncAsyncTask for
 * the application sync call. onAsyncCompleteResponse handles results by call type: on an
 * application success it saves server ids and starts one upload task per document. Each upload
 * result goes through setStatusAfterDocUpload, which compares counters to decide completion. The
 * counters, the in-flight flag, the stored TextViews, uid and addtolist are instance state that
 * carries over between calls, so one instance should drive one sync run at a time.
 */
package com.evveza.corelib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformSyncAsyncTask;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.SyncListener;
import com.evveza.corelib.pojoclasses.DataSyncResponse;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.webservices.JsonSyncRequest;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class SyncApplicationManager {

	/**
	 * Set true once any sync request has been sent and never reset to false here, so every later
	 * refresh check guarded by it passes.
	 */
	private boolean isRefressList = false;
	/**
	 * Number of document upload responses seen in the current batch, counting failures and null
	 * responses as well as successes.
	 */
	private int syncedDocCount = 0;
	/**
	 * Total documents queued for upload in the current batch, summed over all applications in one
	 * successful response.
	 */
	private int docCount = 0;
	/**
	 * Becomes true on the first failed upload in a batch and stays true until the next successful
	 * application response resets it.
	 */
	private boolean docSyncFailed = false;
	/**
	 * Stays null with the first constructor, so completion without a request then notifies no one.
	 */
	private SyncListener mSyncListener = null;
	private String application_id = null;
	/**
	 * Set only by the third overload; until then it is null, so the first overload and
	 * setStatusAfterDocUpload work with a null uid.
	 */
	private String uid = null;
	private String TAG = "SyncApplicationManager";
	private Animation rotationAnimation;
	/**
	 * Kept from the latest sync call so later callbacks can update them; tv_sync_icon is assigned
	 * only by the third overload.
	 */
	private TextView tv_sync_status, tv_sync_icon;
	private final Context mContext;
	/**
	 * A value of "0" suppresses the guarded list refreshes; only the second overload sets it, and
	 * the default "" allows them.
	 */
	private String addtolist = "";

	public SyncApplicationManager(Context context) {
		this.mContext = context;
		syncedDocCount = 0;
		docCount = 0;
		docSyncFailed = false;
		// With repeat count 5 and RESTART mode, the rotation plays six times in all unless
		// setUpdatedStatus clears it first.
		rotationAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.clockwise_rotate);
		rotationAnimation.setRepeatMode(Animation.RESTART);
		rotationAnimation.setRepeatCount(5);
		
	}
	/**
	 * Same setup as the other constructor, plus a listener that is told when a sync ends with
	 * nothing to send.
	 */
	public SyncApplicationManager(Context context, SyncListener syncListener) {
		this.mContext = context;
		syncedDocCount = 0;
		docCount = 0;
		docSyncFailed = false;
		mSyncListener = syncListener;
		rotationAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.clockwise_rotate);
		rotationAnimation.setRepeatMode(Animation.RESTART);
		rotationAnimation.setRepeatCount(5);
	}

	/**
	 * Sync all completed Application
	 */
	public void syncCompletedApplications(boolean isFromList,TextView tv_sync_status1) {
		// When offline, nothing is sent and the listener is not called; only the dialog below
		// appears.
		if (CommonUtils.ifNetworkAvailable(mContext)) {
			// loadInBackground is called directly, so the payload is built on the calling thread
			// before anything is sent.
			JSONObject json = new CommonUtils.GetSyncJson(mContext, uid).loadInBackground();
			tv_sync_status = tv_sync_status1;
			if (json != null) {
				isRefressList = true;
				isCompletedAppAvaliable = true;
				PerformSyncAsyncTask performSync = new PerformSyncAsyncTask(this, mContext, false, 
						mContext.getString(R.string.syncing),
						AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATION_SYNC_CALL), json.toString());
				performSync.execute(new String[] { CommonUtils.getCurrentActiveServerURL(mContext)
						+ AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNC_APPLICATIONS_URL) });
			} else {
				// A null payload ends the sync only when no request is awaiting its response: the
				// listener is notified and the allocation track cleared.
				if (!isCompletedAppAvaliable) {
					isCompletedAppAvaliable = false;
					if(mSyncListener != null)
						mSyncListener.OnSyncComplete();
					AllocationHandler.getInstance().clearTrack();
					Log.i(TAG, "TrackClear");
				}
			}
			// Because isRefressList stays true once set, this refresh also runs when the current
			// payload was empty.
			if(isRefressList)
				ListingFragement.getInstance().refreshList(mContext);
		} else {
			AlertDialog alertCheckInternet = new AlertDialog.Builder(mContext).create();
			alertCheckInternet.setTitle("Alert Dialog");
			alertCheckInternet.setMessage("Please check internet connection and try again.");
			alertCheckInternet.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertCheckInternet.show();
		}
	}

	/**
	 * Syncs the applications given by uids; addToList must not be null, since it is compared with
	 * "0" after either branch.
	 */
	public void syncCompletedApplications(String uids, String addToList, boolean isFromList,TextView tv_sync_status1) {
		if (CommonUtils.ifNetworkAvailable(mContext)) {
			JSONObject json = new CommonUtils.GetSingleAppSyncJson(mContext, uids).loadInBackground();
			tv_sync_status = tv_sync_status1;
			application_id = "";
			addtolist = addToList;
			if (json != null) {
				isRefressList = true;
				isCompletedAppAvaliable = true;
				PerformSyncAsyncTask performSync = new PerformSyncAsyncTask(this, mContext, false, 
						mContext.getString(R.string.syncing),
						AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATION_SYNC_CALL), json.toString());
				performSync.execute(new String[] { CommonUtils.getCurrentActiveServerURL(mContext)
						+ AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNC_APPLICATIONS_URL) });
			} else {
				if (!isCompletedAppAvaliable) {
					isCompletedAppAvaliable = false;
					if(mSyncListener != null)
						mSyncListener.OnSyncComplete();
					AllocationHandler.getInstance().clearTrack();
					Log.i(TAG, "TrackClear");
				}
			}
		} else {
			AlertDialog alertCheckInternet = new AlertDialog.Builder(mContext).create();
			alertCheckInternet.setTitle("Alert Dialog");
			alertCheckInternet.setMessage("Please check internet connection and try again.");
			alertCheckInternet.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertCheckInternet.show();
		}
		// This refresh runs even on the offline path, as long as addToList is not "0" and a
		// request was sent earlier.
		if(!addToList.equals("0"))
		if(isRefressList)
			ListingFragement.getInstance().refreshList(mContext);
		
	}
	
	/**
	 * Sync all completed Application
	 */
	public void syncCompletedApplications(final String uids,TextView tv_sync_icon,TextView tv_sync_status) {
		// Storing uids here makes it the uid later used for timestamps, list card removal and
		// syncNextCompletedApp.
		if (CommonUtils.ifNetworkAvailable(mContext)) {			this.uid = uids;
		JsonSyncRequest json = new CommonUtils.GetAppSyncJson(mContext, uids).loadInBackground();
			this.tv_sync_status = tv_sync_status;
			this.tv_sync_icon = tv_sync_icon;
			// The icon spins until setUpdatedStatus clears it; the icon view passed in must not be
			// null.
			this.tv_sync_icon.startAnimation(rotationAnimation);
			if (json != null) {
				isRefressList = true;
				isCompletedAppAvaliable = true;
				PerformSyncAsyncTask performSync = new PerformSyncAsyncTask(this, mContext, false, 
						mContext.getString(R.string.syncing),
						AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATION_SYNC_CALL), new Gson().toJson(json,JsonSyncRequest.class), uids);
				performSync.execute(new String[] { CommonUtils.getCurrentActiveServerURL(mContext)
						+ AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNC_APPLICATIONS_URL) });
			} else {
				if (!isCompletedAppAvaliable) {
					isCompletedAppAvaliable = false;
					if(mSyncListener != null)
						mSyncListener.OnSyncComplete();
					AllocationHandler.getInstance().clearTrack();
				}
			}
		} else {
			AlertDialog alertCheckInternet = new AlertDialog.Builder(mContext).create();
			alertCheckInternet.setTitle("Alert Dialog");
			alertCheckInternet.setMessage("Please check internet connection and try again.");
			alertCheckInternet.setButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertCheckInternet.show();
		}
	}

	/**
	 * Set true whenever a sync request is sent and cleared when its application response arrives.
	 * While it is true, a later empty JSON neither notifies the listener nor clears the track.
	 */
	private boolean isCompletedAppAvaliable = false;

	public void onAsyncCompleteResponse(DataSyncResponse dataSyncResponse, String calltype, String selectedUid) {
		if (calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.DOC_UPLOAD_CALL))) {
			// Counted before the null check, so a failed or unreachable upload still counts toward
			// matching docCount.
			syncedDocCount++;
			if (dataSyncResponse != null) {
				String result = dataSyncResponse.getResult();
				// A non-null response must carry a non-null result, or this comparison throws.
				if (result.equalsIgnoreCase("success")) {
					setStatusAfterDocUpload(dataSyncResponse.getResponse());
				} else {
					AlertDialog alert = new AlertDialog.Builder(mContext).create();
					alert.setMessage(dataSyncResponse.getMessage());
					alert.show();
					// The flag is set before the status update so that setStatusAfterDocUpload
					// saves the error status.
					docSyncFailed = true;
					setStatusAfterDocUpload(dataSyncResponse.getResponse());
				}
			} else {
				AlertDialog alert = new AlertDialog.Builder(mContext).create();
				alert.setMessage("Server Not Reachable.");
				alert.show();
				docSyncFailed = true;
				// With a null list no status is saved, but the timestamp and list refresh still
				// happen.
				setStatusAfterDocUpload(null);
			}
		} else if (calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATION_SYNC_CALL))) {
			// Cleared for every application response, whatever its outcome, so an empty payload
			// can again end the sync.
			isCompletedAppAvaliable = false;
			if (dataSyncResponse != null && dataSyncResponse.getResponse() != null
					&& dataSyncResponse.getResponse().size() > 0) {
				String result = dataSyncResponse.getResult();
				if (result.equalsIgnoreCase("success")) {
					docCount = 0;
					syncedDocCount = 0;
					docSyncFailed = false;
					for (DataSyncResponse.Response response : dataSyncResponse.getResponse()) {
						String serverAppId = response.getApplicationid();
						// Links the local uid to the server's application id before the documents
						// are looked up by that uid.
						AllocationHandler.getInstance().saveApplNo(response.getUid(), serverAppId);
						List<Document> documentsList = DocumentHandler.getInstance().getAllDocuments(response.getUid());
						if (documentsList != null && documentsList.size() > 0) {
							// Counters are reset once per response batch and docCount adds the
							// documents of each application. The list status becomes completed
							// only when the last upload response arrives with no failure.
							docCount += documentsList.size();
							for (Document document : documentsList) {
								document.setApplicationid(serverAppId);
								// One task per document; for example two applications with 2 and 3
								// documents give docCount 5 and five uploads.
								PerformSyncAsyncTask performSync = new PerformSyncAsyncTask(this, mContext, false, null,
										AppConstants.getParamString(AppConstants.GlobalParamEnum.DOC_UPLOAD_CALL), document);
								performSync.execute(new String[] { CommonUtils.getCurrentActiveServerURL(mContext)
										+ AppConstants.getParamString(AppConstants.GlobalParamEnum.DOC_UPLOAD_URL) });
							}
						} else {
							// Status is keyed by the uid of the response being handled.
							ListConfigHandler.getInstance().saveListStatus(
									response.getUid(),
									AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED));
							// The timestamp is keyed by selectedUid, while the status above uses
							// the uid from the response.
							ScreenConfigHandler.getInstance().saveTimeStamp(selectedUid, "syncdate");
							
							// docCount counts the documents queued earlier in this batch, so
							// deletion here happens only while none of them are pending.
							if (docCount==0 && AppConstants.getParamBool(AppConstants.GlobalParamEnum.DELETE_APP)) {
								deleteApp(selectedUid);
								ListConfigHandler.getInstance().deleteListCard(selectedUid);
								
							}
							// Stores the current wall-clock time in milliseconds under
							// "sync_completed_time".
							SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
							setUpdatedStatus();
						}
					}
				} else if (result.equalsIgnoreCase("failure")) {
					// Only the first response's uid gets the error status, while the application
					// and field errors are stored under selectedUid.
					ListConfigHandler.getInstance().saveListStatus(dataSyncResponse.getResponse().get(0).getUid(),
							AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
					ScreenConfigHandler.getInstance().saveTimeStamp(selectedUid, "syncdate");
					saveApplicationError(dataSyncResponse, selectedUid);
					saveErrors(dataSyncResponse, selectedUid);
					SharedPrefsManager.saveValue(mContext, "sync_completed_time", System.currentTimeMillis());
					setUpdatedStatus();
					AlertDialog alert = new AlertDialog.Builder(mContext).create();
					alert.setMessage(dataSyncResponse.getMessage());
					alert.show();
				} else {
					if (!dataSyncResponse.getMessage().equalsIgnoreCase("")) {
						dataSyncResponse.getMessage();
					}
					// For a result that is neither "success" nor "failure", only the server
					// message is shown and no status is saved.
					AlertDialog alert = new AlertDialog.Builder(mContext).create();
					alert.setMessage(dataSyncResponse.getMessage());
					alert.show();
					
				}
			} else {
				// A null response or an empty response list shows the server message or "Server
				// Not Reachable." and marks selectedUid as failed.
				if (dataSyncResponse != null && !dataSyncResponse.getMessage().equalsIgnoreCase("")) {
					dataSyncResponse.getMessage();
				}
				AlertDialog alert = new AlertDialog.Builder(mContext).create();
				alert.setMessage(dataSyncResponse != null ? dataSyncResponse.getMessage() : "Server Not Reachable.");
				alert.show();
				ListConfigHandler.getInstance().saveListStatus(selectedUid, AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
			}
		}

	}

	private void deleteApp(String selectedUid) {
		// Removes the preference stored under this uid and the application records, then refreshes
		// under the same addtolist and isRefressList guard.
		SharedPrefsManager.removeValue(mContext, selectedUid);
		AllocationHandler.getInstance().deleteApplications(selectedUid);
		if(!addtolist.equals("0")) {
			if(isRefressList)
				ListingFragement.getInstance().refreshList(mContext);
		}
	}
	
	/**
	 * Updates the list status once all documents of the application have been uploaded or one has failed.
	 */
	private void setStatusAfterDocUpload(List<DataSyncResponse.Response> response) {

		// Completion needs every queued upload answered with no failure: with docCount 3, the
		// third successful response makes syncedDocCount 3 and saves completed.
		if(!docSyncFailed && syncedDocCount == docCount && response != null && !response.isEmpty()) {
			ListConfigHandler.getInstance().saveListStatus(response.get(0).getUid(),AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED));
			if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.DELETE_APP)) {
				deleteDocs(response.get(0).getUid());
				deleteApp(response.get(0).getUid());
				// Card removal here uses the uid field from the third overload, not the uid in the
				// upload response.
				ListConfigHandler.getInstance().deleteListCard(uid);
			}
		}
		else  if(docSyncFailed && response != null && !response.isEmpty()) {
			// After a failure, every later upload response with a non-empty list saves the error
			// status again.
			ListConfigHandler.getInstance().saveListStatus(response.get(0).getUid(),AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_ERROR));
		}
		// Runs for each upload response, so the timestamp and list refresh update once per
		// document.
		ScreenConfigHandler.getInstance().saveTimeStamp(uid, "syncdate");
		ListingFragement.getInstance().refreshList(mContext);
	}

	/**
	 * Stores field errors under application_id; only entries with non-empty field id, tab id and
	 * message are saved.
	 */
	private void saveErrors( DataSyncResponse dataSyncResponse, String application_id) {
		if (dataSyncResponse.getResponse() != null) {
			for (DataSyncResponse.Response response : dataSyncResponse.getResponse()) {
				if (response != null && response.getErrors()!=null && response.getErrors().size() > 0) {
					for (DataSyncResponse.Errors error : response.getErrors()) {
						String tabitemid = error.getFieldid();
						String tabid = error.getTabid();
						String errorStr = error.getError();
						if (error.getFieldid() != null && error.getFieldid().trim().length() > 0) {
							tabitemid = error.getFieldid();
						}
						if (tabitemid != null && tabitemid.length() > 0 && tabid != null && tabid.length() > 0
								&& errorStr != null && errorStr.length() > 0) {
							ScreenConfigHandler.getInstance().saveTabItemError(tabitemid, application_id, "", "", errorStr);
						}
					}
				} else {
					// Each response without errors shows its own dialog with the top-level
					// message, so several may appear.
					AlertDialog alert = new AlertDialog.Builder(mContext).create();
					alert.setMessage(dataSyncResponse.getMessage());
					alert.show();
				}
			}
		}else {
			// With no response list at all, only the top-level message is shown.
			AlertDialog alert = new AlertDialog.Builder(mContext).create();
			alert.setMessage(dataSyncResponse.getMessage());
			alert.show();
		}

	}

	private void saveApplicationError(final DataSyncResponse dataSyncResponse, String application_id) {
		// The top-level message is saved as the application error only when it and application_id
		// are both non-empty.
		String errorStr = dataSyncResponse.getMessage();
		if (errorStr != null && errorStr.length() > 0 && application_id != null && application_id.length() > 0) {
			AllocationHandler.getInstance().saveApplicationError(application_id, errorStr);
		}

	}

	private void deleteDocs(String selectedUid) {
		// With DELETE_APP on, this removes the application through deleteApp; otherwise it only
		// refreshes the list under the usual guard.
		if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.DELETE_APP)) {
			deleteApp(selectedUid);
			
		} else {
			if(!addtolist.equals("0")) {
				if(isRefressList)
					ListingFragement.getInstance().refreshList(mContext);
			}
		}
	}

	private void setUpdatedStatus() {
		// Both views are optional because only some overloads set them; the status shows the last
		// sync time and the icon stops spinning.
		if(tv_sync_status != null) {
			tv_sync_status.setText(CommonUtils.getLastSyncTime(mContext));
		}
		if(tv_sync_icon != null) {
			tv_sync_icon.clearAnimation();
		}
	}

	/**
	 * call next completed application for sync if uid is not null
	 */
	private void syncNextCompletedApp(final boolean isRecurrsion) {
		
		// With a stored uid, clears the in-flight flag and reruns the first overload, passing
		// isRefressList as isFromList; otherwise it notifies the listener and clears the track
		// only when isRecurrsion is true.
		if (uid != null) {
			isCompletedAppAvaliable = false;
			syncCompletedApplications(isRefressList,tv_sync_status);
		} else {
			if(mSyncListener != null)
				mSyncListener.OnSyncComplete();
			if(isRecurrsion)
				AllocationHandler.getInstance().clearTrack();
			
			if(!addtolist.equals("0") ) {
				if(isRefressList)
					ListingFragement.getInstance().refreshList(mContext);
			}
			
		}

	}
}
