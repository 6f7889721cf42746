/*
 * Marks one application complete from either the listing or the detail screen. Each entry method
 * records the target uid, builds or looks up a ListData and starts MarkCompleteAsync. The task
 * shows a non-cancelable progress dialog, rejects items that are already completed, then runs the
 * regex, mandatory and custom-value checks in that order and stops at the first failure. On
 * success it broadcasts a location request and, when addToList is "0", starts a sync. The UI step
 * then either saves the completed status or records the first error tab, and from the detail
 * screen it reopens the screen fragment at that tab.
 */
package com.evveza.corelib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.ProgressListener;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.receivers.LocationReceiver;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.validationUtil.CustomValueCheck;
import com.evveza.corelib.validationUtil.MandatoryCheck;
import com.evveza.corelib.validationUtil.RegexCheck;
import com.evveza.corelib.webservices.Applications;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * ApplicationManager to be accessed at other place in applications instead MainActivity...
 */
public class ApplicationMarkCompleteManager {


    private static ListConfigHandler handler;
    private final Context mContext;
    private ProgressDialog pDialog;
    private String addToList = "";
    private boolean isShowListiong = false;
    private boolean isfromDetail = false;
    private String uid = "";
    private String screenid = "";

    /**
     * A null addToList is stored as an empty string, so the equality test with "0" in
     * makeStatusComplete never sees null.
     */
    public ApplicationMarkCompleteManager(Context context, String addToList, boolean isShowListing, boolean isfromDetail) {

        this.mContext = context;
        this.addToList = addToList != null ? addToList : "";
        this.isShowListiong = isShowListing;
        this.isfromDetail = isfromDetail;
    }


    /**
     * Looks up the card under the list id kept in SharedPrefsManager memory. The task reads this
     * card's status straight away, so the lookup must return a card with a non-null status.
     */
    public void markCompleteApplications(String id) {

        uid = id;

        String listid = SharedPrefsManager.getMemoryStringValue("listid");
        ListData listingItems = ListConfigHandler.getInstance().getListCardData(listid, id);
        new MarkCompleteAsync().execute(listingItems);
    }


    /**
     * Builds a fresh ListData marked incomplete, so the task always skips the already-completed
     * branch and goes to validation. screenid is kept so the screen fragment can be reopened
     * afterwards.
     */
    public void markSingleCompleteApplications(String uid, String screen_id) {

        this.uid = uid;
        this.screenid = screen_id;
        ListData data = new ListData();
        data.setUid(uid);
        data.setStatus(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_INCOMPLETE));
        data.setScreen_id(screen_id);
        new MarkCompleteAsync().execute(data);

    }

    /**
     * Runs validation off the UI thread and reports through toasts. It is also the
     * ProgressListener handed to markStatusComplete, and that listener's messages reach
     * onProgressUpdate via publishProgress.
     */
    public class MarkCompleteAsync extends AsyncTask<ListData, String, ListData> implements ProgressListener {

        /**
         * Set only when every check passes, and returned as the task result.
         */
        private ListData firstItem = null;
        /**
         * Starts true and is cleared by each failing branch, so it stays true exactly when
         * firstItem is set. onPostExecute relies on this when it reads the result's uid on
         * success.
         */
        private boolean isSuccessfulComplete = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in the outer field so onPostExecute can close it; because it is not cancelable,
            // the user waits for the task to finish.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getString(R.string.marking_as_complete));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ListData doInBackground(ListData... params) {

            long lStartTime = System.nanoTime();

            String applicationid = null;
            ListData listingData = params[0];

            // A missing application id becomes empty, so the messages below start with the bare
            // text rather than null.
            applicationid = params[0].getApplicationid();
            if (applicationid == null)
                applicationid = "";
            String status = params[0].getStatus();

            // Completed and sync-completed items are not validated again; the toast goes out
            // through onProgressUpdate and the task then returns null.
            if (status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED))
                    ||
                    status.equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_SYNC_COMPLETED))) {
                isSuccessfulComplete = false;
                publishProgress(applicationid + "  already completed.");

            } else {

                ScreenConfigHandler.getInstance().getScreenData(listingData.getUid());
                // Errors from any earlier attempt are cleared first, so the checks below record
                // only fresh ones.
                ListConfigHandler.getInstance().clearAllErrors(listingData.getUid());
                ScreenConfigHandler.getInstance().getScreenData(uid).getErrorsList().clear();

                // The checks run in this order and only until one fails, so a regex failure hides
                // mandatory and custom-value problems until it is resolved.
                if (!checkALLRegexFields(mContext, listingData.getUid(), listingData.getScreen_id())) {
                    isSuccessfulComplete = false;

                } else if (!checkAllMandatoryFilleds(mContext, listingData.getUid(), listingData.getScreen_id())) {
                    // The message shown depends on a shared AppConstants flag that is read after
                    // the mandatory check has run.
                    if (!AppConstants.IS_ATLEAST_ONE_CARD_PRESENT) {
                        CommonUtils.ShowDialog(mContext, applicationid + " one or more card should be present ");
                    } else {
                        // Before the mandatory-fields message is shown, the cached data for this
                        // uid is dropped from CacheManager.
                        CacheManager.cachedApplicationData.remove(listingData.getUid());
                        ScreenConfigHandler.getInstance().getScreenId(listingData.getUid());
                        CommonUtils.ShowDialog(mContext, applicationid + " all mandatory fields not filled.");


                    }
                    isSuccessfulComplete = false;

                } else if (!checkAllCustomValuesChecked(mContext, listingData.getUid(), listingData.getScreen_id())) {
                    CommonUtils.ShowDialog(mContext, applicationid + " Validation failed ");

                    isSuccessfulComplete = false;

                } else {
                    // Errors are cleared again so that a passing application leaves no stale error
                    // entries behind.
                    ScreenConfigHandler.getInstance().getScreenData(listingData.getUid()).getErrorsList().clear();
                    ListConfigHandler.getInstance().clearAllErrors(listingData.getUid());
                    firstItem = listingData;
                    markStatusComplete(mContext, addToList, listingData, this);
                }

            }


            // Runs on every path, so the listing's selected sort is reset whether or not
            // completion succeeded.
            ListingFragement._SortIdIsSelected = null;
            long lEndTime = System.nanoTime();

            long difference = lEndTime - lStartTime;
            // Logs the elapsed time in seconds with up to ten decimals; for example, 1234567890 ns
            // prints as 1.23456789.
            Log.d("TotalTime ", "" + (new DecimalFormat("#.##########").format(difference / 1000000000.0)));

            return firstItem;
        }

        /**
         * Runs on the UI thread, so messages from the background work can be shown here as long
         * toasts.
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            Toast.makeText(mContext, progress[0].toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(ListData result) {
            super.onPostExecute(result);

            // A receipt is shown only for a completed item whose screen has a payment sub-tab id
            // of nonzero length. The two AppConstants flags are set before it is shown.
            if (result != null) {

                ReceiptsManager manager = new ReceiptsManager(mContext);
                AppConstants.SHOW_RECEIPT_FROM_DETAIL = isfromDetail;
                AppConstants.IS_MARK_COMPLETE = true;
                String paymentSubtabId =
                        ScreenConfigHandler.getInstance().getPaymentsubtabid(ScreenConfigHandler.getInstance().getScreenData(result.getUid()).getScreenid());
                if (paymentSubtabId != null && paymentSubtabId.length() > 0) {
                    manager.showReceipt(mContext, result.getUid(), -1);
                }

            }

            // Computed for both outcomes, because the detail-screen reopening below also uses
            // these values.
            int firstErrorTabPosition = ScreenConfigHandler.getInstance().getFirstErrorTabPosition(uid);
            String firstErrorSubTabId = ScreenConfigHandler.getInstance().getFirstErrorSubTabID(uid, firstErrorTabPosition);

            if (isSuccessfulComplete) {
                Toast.makeText(mContext, R.string.markcomplete_successfull_message, Toast.LENGTH_LONG).show();

                // Success is persisted as the completed status on the list card for this uid.
                ListConfigHandler.getInstance().saveListStatus(result.getUid(), AppConstants.getParamString(AppConstants.GlobalParamEnum.STATUS_COMPLETED));

            } else {

                // On failure the card is fetched again under the stored list id, given the first
                // error tab and sub-tab, and written back.
                String listid = SharedPrefsManager.getMemoryStringValue("listid");
                ListData listingItems = ListConfigHandler.getInstance().getListCardData(listid, uid);

                if (listingItems != null) {
                    listingItems.setFirstErrorTabPosition(firstErrorTabPosition);
                    listingItems.setFirstErrorSubTabId(firstErrorSubTabId);
                    ListConfigHandler.getInstance().addListData(uid, listingItems);
                }
                // The same error position is also saved through AllocationHandler before the
                // current listing fragment reloads, which requires mContext to be a
                // ListingActivity.
                AllocationHandler.getInstance().saveApplicationError(uid, firstErrorTabPosition, firstErrorSubTabId);
                ((ListingActivity) mContext).reloadCurrentFragment();

            }
            // From the detail screen, the current screen is popped and a new ScreenFragment is
            // added for the same uid and screen id.
            if (isfromDetail) {

                ((ListingActivity) mContext).onBackPressed();

                Fragment mContent = new ScreenFragment();
                Bundle bundle = new Bundle();
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), screenid);
                bundle.putString("listid", SharedPrefsManager.getMemoryStringValue("listid"));
                // A first error position of -1 falls back to the tab shown now; any other value,
                // such as 2, is passed on unchanged.
                bundle.putInt(AppConstants.getParamString(AppConstants.GlobalParamEnum.TAB_POS), firstErrorTabPosition == -1 ? ScreenFragment.getCurrentTabPosition() : firstErrorTabPosition);
                bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SUB_TAB_ID), firstErrorSubTabId);
                mContent.setArguments(bundle);

                ((ListingActivity) mContext).addFragement(mContent);

            }


            // Closed last, after all the UI work, and only if it is still showing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }

        /**
         * Forwards listener messages to publishProgress, so they appear as toasts on the UI
         * thread.
         */
        @Override
        public void increaseProgress(String msg) {
            publishProgress(msg);

        }
    }

    /**
     * Broadcasts the location request before any sync starts; the return value is always true.
     */
    public boolean markStatusComplete(Context context, String addToList, ListData listingItems, ProgressListener mProgressListener) {
        saveLocation(listingItems);
        makeStatusComplete(context, addToList, listingItems);
        return true;
    }


    private ArrayList<Applications> getApplications(String appid, String livesheetId, String screenID) {
        ArrayList<Applications> applicationList = new ArrayList<Applications>();
        Applications app = new Applications();
        app.applicationid = appid;
        app.applicantid = livesheetId;
        app.screenid = screenID;
        applicationList.add(app);

        return applicationList;
    }


    /**
     * Checks if all the fields are regex checked.
     */

    public boolean checkALLRegexFields(Context context, String uid, String screen_id) {

        RegexCheck regexCheck = new RegexCheck(context);
        return regexCheck.isRegexFieldsFilled(uid, screen_id);
    }

    /**
     * Checks if all the mandatory fields are filled.
     */

    public boolean checkAllMandatoryFilleds(Context context, String uid, String screen_id) {

        MandatoryCheck mandatoryCheck = new MandatoryCheck();
        return mandatoryCheck.isMandatoryFieldsFilled(uid, screen_id);
    }

    /**
     * Only an addToList of "0" starts a sync, which is posted to the UI thread of the
     * ListingActivity that mContext must be. Any other value, including the empty default, does
     * nothing here.
     */
    private void makeStatusComplete(final Context mContext, final String addtoList, final ListData listingItems) {


        if (addtoList != null && addtoList.equals("0")) {
            ((ListingActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SyncApplicationManager(mContext).syncCompletedApplications(listingItems.getUid(), null, true, null);
                }
            });
        }

    }


    /**
     * Sends an explicit broadcast to LocationReceiver carrying the uid and a mark-as-complete flag
     * set to true.
     */
    private void saveLocation(ListData listingItems) {

        Intent serviceIntent = new Intent(mContext, LocationReceiver.class);
        serviceIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.MARK_AS_COMPLETE_LOCATION), true);
        serviceIntent.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), listingItems.getUid());
        mContext.sendBroadcast(serviceIntent);
    }

    /**
     * Checks if all the custom fields have been checked.
     */

    public boolean checkAllCustomValuesChecked(Context context, String uid, String screen_id) {

        CustomValueCheck customValueCheck = new CustomValueCheck(context);
        return customValueCheck.isCustomValueExpressionChecked(uid, screen_id);
    }

}
