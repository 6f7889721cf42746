/*
 * Runs one of several server sync jobs on a worker thread, chosen by comparing the call identifier
 * with configured constants. The jobs are a full reset of each module's screen, list and
 * allocation data plus global masters and system settings, a version-driven update of the same
 * data, a notification fetch, single or full or incremental allocation fetches, and a retry of
 * modules recorded as failed. Every request goes through one HttpConnectionManager, results go to
 * handler singletons, and most writes add a SUCCESS or FAIL row to the reset log. Handlers call
 * back increaseProgress while setMaxProgress grows the bar's maximum by response sizes. The
 * selected module ID in ModuleListingFragment is shared static state: loops overwrite it per
 * module and onPostExecute restores the value captured at construction.
 */
package com.evveza.corelib.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evveza.corelib.activity.FailedStatusActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.MapHandler;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.DownloadProgressListener;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.utilityclasses.HttpConnectionManager;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.Notification;
import com.evveza.corelib.widget.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements DownloadProgressListener so it can pass itself as `this` to the handlers, which then
 * advance the dialog's bar through increaseProgress as they store items.
 */
public class DownloadInitialDataAsync extends AsyncTask<String, Integer, String> implements DownloadProgressListener {
    private static final String TAG = "DownloadInitialDataAsync";
    public Handler mHandler;
    /**
     * Module selection captured at construction, before any branch overwrites it; stays empty when
     * nothing was selected, and onPostExecute writes it back either way.
     */
    String _prevSelectedModuleId = "";
    private Context context;
    /**
     * When true, createProgressDialog makes no dialog, so pDialog stays null; every dialog call is
     * guarded by this flag or by a null check.
     */
    private boolean inBackGround;
    /**
     * Compared case-insensitively against the configured call constants to pick the branch, also
     * given to HttpConnectionManager, and handed back unchanged to the listener on completion.
     */
    private String callIdentifier;
    private ProgressDialog pDialog;
    /**
     * Running count of items stored, raised by one per increaseProgress call and published as the
     * bar's position.
     */
    private int _currentProgress = 0;
    /**
     * Starts at 100 and grows by the number of items in each response, so the bar's maximum is 100
     * plus the item count; for example 40 allocation applications give 140. The update-config loop
     * resets it to 100 for each module.
     */
    private int _maxProgress = 100;
    private HttpConnectionManager httpConnectionManager;
    private ServiceCallListener serviceCallListener;
    private ArrayList<AppModule> _modules = new ArrayList<AppModule>();

    /**
     * Empty means no error. Set from a response's message or an exception's text; a later failure
     * overwrites an earlier one, so only the last error is shown.
     */
    private String errorMessage = "";
    /**
     * Static, so every instance shares the map, refreshed from FailedStatusActivity in each
     * constructor. Keys are module IDs and values name the failed section ("SCREEN", "LIST" or
     * "ALLOCATION"), as the retry method reads them.
     */
    private static HashMap<String, String> failedModules;

    /**
     * Takes the module list needed by the update-config branch and by full reset when no module is
     * selected; both iterate it directly.
     */
    public DownloadInitialDataAsync(Context _context,ServiceCallListener listener,boolean background, String identifier,ArrayList<AppModule> modules)
    {
        serviceCallListener = listener;
        context = _context;
        inBackGround = background;
        callIdentifier = identifier;

        _modules= modules;
        failedModules = FailedStatusActivity.getFailedModules();
        httpConnectionManager = new HttpConnectionManager(context, callIdentifier);

        // Saves the selection before the work starts, because the reset and update loops overwrite
        // it for each module they process.
        if (ModuleListingFragment.getSelectedModuleID() != null && ModuleListingFragment.getSelectedModuleID().length() > 0) {
            _prevSelectedModuleId = ModuleListingFragment.getSelectedModuleID();
        }
        // When background is false the dialog is created and shown here, so the context must be
        // able to show a window when the task is built.
        createProgressDialog(_context);
    }


    /**
     * Leaves _modules as an empty list, so with this constructor the update-config branch
     * processes no module and a full reset with no selected module name refreshes only the global
     * configuration.
     */
    public DownloadInitialDataAsync(Context _context,ServiceCallListener listener,boolean background, String identifier)
    {
        serviceCallListener = listener;
        context = _context;
        inBackGround = background;
        callIdentifier = identifier;
        failedModules = FailedStatusActivity.getFailedModules();
        httpConnectionManager = new HttpConnectionManager(context, callIdentifier);

        if (ModuleListingFragment.getSelectedModuleID() != null && ModuleListingFragment.getSelectedModuleID().length() > 0) {
            _prevSelectedModuleId = ModuleListingFragment.getSelectedModuleID();
        }
        createProgressDialog(_context);
    }

    /**
     * Runs in background, with no listener to tell and no dialog.
     */
    public DownloadInitialDataAsync(Context _context,String identifier) {
        // Delegates with a null listener and background true, so no dialog is made and
        // onPostExecute skips the callback.
        this(_context, null, true, identifier);
    }

    @Override
    protected String doInBackground(String... params) {
        // The branches are mutually exclusive; an identifier that matches none downloads nothing
        // but still reaches the alert logic below.
        if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.FULL_RESET_CONFIG_CALL))) {

            try {
                // A selected module name limits the reset to that one module; otherwise every
                // module in _modules is reset in list order.
                if (ModuleListingFragment.getSelectedModuleName() != null && !"".equals(ModuleListingFragment.getSelectedModuleName())) {
                    String mModuleId = ModuleListingFragment.getSelectedModuleID();
                    ModuleListingFragment.setSelectedModuleID(mModuleId);
                    // Message updates are posted through runOnUiThread because this runs on the
                    // worker thread; non-Activity contexts and background runs have no dialog to
                    // update.
                    if (context instanceof Activity && pDialog != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                pDialog.setMessage(context.getString(R.string.resetting) +" "+mModuleId + " " + context.getString(R.string.configuration));
                            }
                        });
                    }
                    // The cache is cleared once per module, just before that module's reset.
                    CacheManager.clearCache();
                    performFullReset(ModuleListingFragment.getSelectedModuleName(), mModuleId);
                } else {

                    // The selected ID is set before each reset because performFullReset reads
                    // ModuleListingFragment's selected ID to decide whether to fetch allocations.
                    for (final AppModule mModule : _modules) {
                        ModuleListingFragment.setSelectedModuleID(mModule.get_moduleId());
                        if (context instanceof Activity && pDialog != null) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    pDialog.setMessage(context.getString(R.string.resetting) + " " + mModule.get_moduleName() + " " + context.getString(R.string.configuration));
                                }
                            });
                        }

                        CacheManager.clearCache();
                        performFullReset(mModule.get_moduleName(), mModule.get_moduleId());
                    }
                }
                if (context instanceof Activity && pDialog != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.setMessage(context.getString(R.string.resetting_global_configuration));
                        }
                    });
                }
                // After the module resets, masters and system settings are refreshed once with
                // ALL_UPDATE, which sends saveGlobalconfigurations down its reset path.
                saveGlobalconfigurations(AppConstants.GlobalParamEnum.ALL_UPDATE);

            } catch (Exception e) {
                // performFullReset and saveGlobalconfigurations catch their own exceptions, so
                // only failures outside them land here; returning null skips the alert below,
                // though onPostExecute still runs.
                e.printStackTrace();
                return null;
            }
        }else if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_CONFIG_CALL))){

            try {

                for (final AppModule mModule : _modules) {
                    // Each module gets a fresh bar from 0 to 100 plus its own item counts rather
                    // than one total across modules.
                    _maxProgress = 100;
                    _currentProgress = 0;

                    // Guarded by the flag because background runs have no dialog.
                    if (!inBackGround) {
                        pDialog.setProgress(0);
                        pDialog.setMax(_maxProgress);
                    }

                    // Set first so performUpdateConfig's collection-module check sees this
                    // module's ID.
                    ModuleListingFragment.setSelectedModuleID(mModule.get_moduleId());
                    if (context instanceof Activity && pDialog != null) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                pDialog.setMessage(context.getString(R.string.updating) + " " + mModule.get_moduleName()+" "+ context.getString(R.string.configuration));
                            }
                        });
                    }

                    CacheManager.clearCache();
                    performUpdateConfig(mModule);
                }

                if (context instanceof Activity && pDialog != null) {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        public void run() {
                            pDialog.setMessage(context.getString(R.string.updating_global_configuration));
                        }
                    });
                }
                // The update branch also finishes with a full global refresh, the same call the
                // reset branch makes.
                saveGlobalconfigurations(AppConstants.GlobalParamEnum.ALL_UPDATE);

            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }else if (callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL))){

            try {
                // Unlike the reset, update and single-fetch branches, a failure here does not
                // return early, so the alert below still appears.
                performGetNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

         else if(callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.SINGLE_FETCH_CALL)))
        {

            try {
                // A failure returns null and skips the alert, like the reset and update branches.
                singleCaseRefresh();
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }else if(callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.FAILED_CALLS))){

            try {
                // The retry reads and edits the static failed-modules map; errors are swallowed
                // and the alert still follows.
                performUpdateforFailedmodules(failedModules);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_FETCH_ALLOCATION_INCRE))){

            try {
                // Both allocation branches call the same method and differ only in the refresh
                // type sent: UPDATE here for incremental, ALL_UPDATE below for full.
                fetchAllAllocation(AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE));
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(callIdentifier.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_FETCH_ALLOCATION_FULL))){

            try {
                fetchAllAllocation(AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Runs on the main looper because a dialog can't be shown from this worker thread. Every
        // path that doesn't return early ends in one of these two alerts, unless the task runs for
        // a service, whose context has no window to show them on.
        if (!(context instanceof Activity)) {
            return null;
        }
        // A non-empty message means some step reported a failure; for example a list response with
        // a null body and message "X" leaves "X" to be shown here.
        if (!errorMessage.equalsIgnoreCase("")) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            // The Runnable reads the errorMessage field when it runs on the main thread, not when
            // it is posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Alert Dialog");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(errorMessage);
                    // The listener does nothing; pressing OK just closes the dialog as AlertDialog
                    // buttons do, and setCancelable(false) makes it the only way out.
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();
                }
            });
        } else {
            // Overwrites the empty message with the success text before posting, and the posted
            // Runnable shows that text.
            errorMessage = "Data reseted Successfully";
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Alert Dialog");
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(errorMessage);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();
                }
            });
        }

        return null;
    }

    /**
     * Posts the notification request, stores every notification returned, then collects DELETE
     * targets and watches for a GETINCREMENTALLOC action; after the deletes it runs at most one
     * incremental allocation fetch, however many such notifications arrive.
     */
    private void performGetNotifications() {
        String url = CommonUtils.getCurrentActiveServerURL(context)
                + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_NOTIFICATIONS);

        JsonResponse notificationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createNotificationRequest(context,null), true);
        // Adds the notification count to the bar's maximum; for example 12 notifications give 100
        // + 12 = 112.
        setMaxProgress(notificationResponse);
        Boolean fetchAllocation = false;
        ArrayList<String> deletedIds = new ArrayList<String>();
        if (notificationResponse != null) {
            if (notificationResponse.response != null) {
                if (notificationResponse.response.notifications != null) {
                    NotificationHandler.getInstance().saveNotifications(notificationResponse.response.notifications, this);

                    if(notificationResponse.response.notifications.size() > 0){
                        for (Notification notification : notificationResponse.response.notifications) {
                            // Actions are matched without regard to case; DELETE notifications
                            // with a null actionTarget are skipped and not collected.
                            if (notification.action.equalsIgnoreCase("GETINCREMENTALLOC")) {
                                fetchAllocation = true;
                            }else if(notification.action.equalsIgnoreCase("DELETE") && notification.actionTarget != null){
                                deletedIds.add(notification.actionTarget);
                            }
                        }
                    }

                    // delete the deleted records
                    new CommonUtils(context).performActionAfterNotification(deletedIds);

                    if (fetchAllocation) {
                        // The allocation fetch's exceptions are caught here, so the notifications
                        // and deletions already done remain in place.
                        try {
                            fetchAllAllocation(AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows nothing when the context is not an Activity; otherwise the toast is posted to the UI
     * thread because callers run on the worker thread.
     */
    private void showErrorToast(final String strMessage) {

        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Requests UPDATE_SINGLE allocations when the selected module is the collection app or
     * allocation calls are enabled; both branches send the same request. In any other case the
     * response stays null and nothing is saved.
     */
    public void singleCaseRefresh() {
        JsonResponse response = null;

        if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION))) {
            String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
            response = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_SINGLE)), true);
        }else if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)){
            String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
            response = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_SINGLE)), true);
        }

        if (response != null) {
            if (response.response != null) {
                // Passes the server's fullsync value through to the handler and counts no progress
                // for this fetch.
                AllocationHandler.getInstance().saveTableItemsList(response.response.applications, this, response.response.fullsync, true);
            }
        }
    }

    /**
     * Masters are fetched only when CommonDataHandler reports master data updated, while system
     * settings are always fetched. The enum's name decides reset or merge: "ALL_UPDATE" resets the
     * stored masters, any other value saves over them. Both calls in this class pass ALL_UPDATE.
     */
    private void saveGlobalconfigurations( AppConstants.GlobalParamEnum RefleshType) {

        try {
            JsonResponse masterResponse = null;
            if (CommonDataHandler.getInstance().isMasterDataUpdated()) {
                String masterUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_MASTERS_URL);
                masterResponse = httpConnectionManager.performPost(masterUrl, WebServiceMethods.createRequest(context, AppConstants.getParamString(RefleshType)), true);
            }

            String systemSettingsUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_SYSTEM_SETTINGS);

            JsonResponse systemResponse = httpConnectionManager.performPost(systemSettingsUrl, WebServiceMethods.createRequest(context, AppConstants.getParamString(RefleshType)), true);

            // Only the master and system responses are counted; master items, system settings and
            // receipt config all add to the bar's maximum.
            setMaxProgress(masterResponse,systemResponse,null,null);

            if (masterResponse != null) {
                if (masterResponse.response != null) {
                    // Masters are written only when both MasterMetaData and Masters are present;
                    // documentMaster is passed on whether or not it is null.
                    if (masterResponse.response.MasterMetaData != null && masterResponse.response.Masters != null) {

                        if(RefleshType.toString().equalsIgnoreCase("ALL_UPDATE")) {

                            // Reset order is document masters, then the master config cache is
                            // cleared, then metadata, then the master lists.
                            DocumentHandler.getInstance().resetDocMasters(masterResponse.response.documentMaster,this);

                            // delete master config cache
                            CommonDataHandler.getInstance().clearMasterConfigCache();

                            CommonDataHandler.getInstance().resetMasterDataList(masterResponse.response.MasterMetaData, this);
                            CommonDataHandler.getInstance().resetMastersList(masterResponse.response.Masters, this);

                        }else {

                            DocumentHandler.getInstance().saveDocMasters(masterResponse.response.documentMaster,this);

                            CommonDataHandler.getInstance().saveMasterDataList(masterResponse.response.MasterMetaData, this);
                            CommonDataHandler.getInstance().saveMastersList(masterResponse.response.Masters, this);
                        }

                        // update the master timestamp
                        CommonDataHandler.getInstance().updateVersionDetailsForUser("mastertimestamp",masterResponse.mastertimestamp);
                    }
                }

            }


            if (systemResponse != null) {
                // Write system configuration data
                if (systemResponse.response != null) {
                    if (systemResponse.response.systemsettings != null) {
                        // The system settings cache is cleared before the new settings are saved,
                        // and the release version is recorded only when settings arrive.
                        CommonDataHandler.getInstance().clearSystemSettingsCache();
                        CommonDataHandler.getInstance().saveSystemSettingsList(systemResponse.response.systemsettings, this);

                        // update the release version
                        CommonDataHandler.getInstance().updateVersionDetailsForUser("release_version",systemResponse.releaseversion);
                    }
                }
            }

            // Set even when both responses were null, but skipped when an exception is thrown
            // earlier in the method.
            SharedPrefsManager.saveValue(context, "isfirstlogin", true);
        }catch(Exception e){
            // errorMessage is not set here, so a failure in this method still ends in the success
            // alert.
            e.printStackTrace();
        }
    }

    /**
     * For each of screen, list and allocation, three outcomes are logged: a null response logs
     * FAIL only, a response with a null body logs FAIL and takes its message into errorMessage,
     * and a body missing its payload logs FAIL and shows a toast. Only a present payload is
     * written and logged SUCCESS.
     */
    private void performFullReset(String moduleName, String moduleId)  {
        try {
            JsonResponse screenResponse = null;
            JsonResponse listResponse = null;
            JsonResponse getAllocationResponse = null;

            String screenUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_SCREEN_CONFIG_URL);
            // Both requests are sent before any write, so a failed list request does not stop the
            // screen data from being stored.
            screenResponse = httpConnectionManager.performPost(screenUrl, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE)), true);

            String listUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_LIST_CONFIG_URL);
            listResponse = httpConnectionManager.performPost(listUrl, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE)), true);

            // Write screen config data
            if (screenResponse != null) {
                if (screenResponse.response != null) {
                    if (screenResponse.response.getScreens() != null) {
                        // The screen cache is cleared before the stored screens are replaced from
                        // the response.
                        CommonDataHandler.getInstance().clearScreenConfigCache();
                        ScreenConfigHandler.getInstance().resetScreenJson(screenResponse, this);
                        // The log row takes the user name from SharedPrefsManager's memory value
                        // and the current device time in milliseconds as a string.
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "SUCCESS", "" + System.currentTimeMillis());
                    } else {
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "FAIL", "" + System.currentTimeMillis());
                        showErrorToast(context.getString(R.string.screen_error_save)+" " + moduleName);
                    }
                }else{
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "FAIL", "" + System.currentTimeMillis());
                    errorMessage = screenResponse.message;
                }
            } else {
                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "FAIL", "" + System.currentTimeMillis());
            }

            // Write list configuration data
            if (listResponse != null) {
                if (listResponse.response != null) {
                    if (listResponse.response.getListConfig() != null) {
                        CommonDataHandler.getInstance().clearListConfigCache();
                        ListConfigHandler.getInstance().resetListConfig(listResponse, this);
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "SUCCESS", "" + System.currentTimeMillis());
                    } else {
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "FAIL", "" + System.currentTimeMillis());
                        showErrorToast(context.getString(R.string.list_error_save) +" " + moduleName);
                    }
                }else{
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "FAIL", "" + System.currentTimeMillis());
                    errorMessage = listResponse.message;
                }
            } else {
                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "FAIL", "" + System.currentTimeMillis());
            }

            // Allocations are requested only for the collection module or when
            // ALLOCATION_CALL_ENABLED is set; both branches send the same ALL_UPDATE request, and
            // only the second logs the response as JSON.
            if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION))) {
                String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
                getAllocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE)), true);
            }else if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)){
                String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
                getAllocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE)), true);
                Log.i("AllocationResponse",new Gson().toJson(getAllocationResponse));
            }

            // screenResponse sits in the systemResponse slot, so it adds only its systemsettings
            // and receiptconfig counts. List fields and applications are counted in full: configs
            // with 5 and 7 fields plus 30 applications give 100 + 12 + 30 = 142.
            setMaxProgress(null,screenResponse,listResponse,getAllocationResponse);

            // Allocations are written and logged for the collection module, and for other modules
            // only when ALLOCATION_CALL_ENABLED is set.
            if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION)) || AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)) {

                if (getAllocationResponse != null) {
                    if (getAllocationResponse.response != null) {
                        if (getAllocationResponse.response.applications != null) {
                            // A full reset bulk-inserts the applications, while the update and
                            // retry paths call saveTableItemsList.
                            AllocationHandler.getInstance().bulkInsertAppList(getAllocationResponse.response.applications, this, true, getAllocationResponse.response.fullsync);

                            // zone data
                            if (getAllocationResponse.response.zones != null && getAllocationResponse.response.zones.size() > 0) {
                                // Zones are saved only when the list is present and non-empty, and
                                // only when applications were present.
                                MapHandler.getInstance().saveZoneData(getAllocationResponse.response.zones);
                            }
                            // The success row uses the server's allocation_time, while the failure
                            // rows below record an empty time.
                            CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "SUCCESS", getAllocationResponse.response.allocation_time);
                        } else {
                            CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "FAIL", "");
                            showErrorToast(context.getString(R.string.allocation_error_update)+" " + moduleName);
                        }
                    }else{
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "FAIL", "");
                        errorMessage = getAllocationResponse.message;
                    }
                } else {
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "FAIL", "");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // The exception text becomes the alert message; a later module's failure can overwrite
            // it.
            errorMessage = e.toString();
        }
    }


    /**
     * Each module's version map decides what is fetched: a SCREEN or LIST value of "Y" or "F"
     * triggers that request, and any other value, a missing key or an empty map leaves the
     * response null, which is logged as FAIL. For example {SCREEN:"Y", LIST:"N"} fetches screens
     * only and logs LIST as FAIL.
     */
    private void performUpdateConfig(AppModule mModule) {

        try {
            JsonResponse screenResponse = null;
            JsonResponse listResponse = null;
            JsonResponse allocationResponse = null;
            String screenVersion = "";
            String listVersion = "";
            HashMap<String, String> versions = mModule.getVersionDetails();
            // With an empty map both flags stay empty, so neither screens nor lists are requested
            // for this module.
            if (mModule != null && versions.size() > 0) {
                screenVersion = versions.get("SCREEN");
                listVersion = versions.get("LIST");
            }

            if (screenVersion != null && screenVersion.length() > 0 && (screenVersion.equals("Y") || screenVersion.equals("F"))) {
                String screenUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_SCREEN_CONFIG_URL);
                screenResponse = httpConnectionManager.performPost(screenUrl, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE)), true);
            }

            if (listVersion != null && listVersion.length() > 0 && (listVersion.equals("Y") || listVersion.equals("F"))) {
                String listUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_LIST_CONFIG_URL);
                listResponse = httpConnectionManager.performPost(listUrl, WebServiceMethods.createRequest(context,AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE)), true);
            }
            // Screen and list counts go to the maximum before writing; the allocation count is
            // added only after the allocations are saved, further down.
            setMaxProgress(null,screenResponse,listResponse,null);

            // Write screen config data
            if( screenResponse != null) {
                if(screenResponse.response != null) {
                    if (screenResponse.response.getScreens() != null) {

                        CommonDataHandler.getInstance().clearScreenConfigCache();
                        // Screens are replaced as a whole after the screen cache is cleared, the
                        // same as in a full reset.
                        ScreenConfigHandler.getInstance().resetScreenJson(screenResponse,this);
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "SCREEN", "SUCCESS", "" + System.currentTimeMillis());

                    } else {
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "SCREEN", "FAIL", "" + System.currentTimeMillis());
                        showErrorToast(context.getString(R.string.screen_error_update) +" " + mModule.get_moduleName());
                    }
                }else{
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "SCREEN", "FAIL", "" + System.currentTimeMillis());
                    errorMessage = screenResponse.message;
                }
            } else {
                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "SCREEN", "FAIL", "" + System.currentTimeMillis());
            }

            // Write list configuration data
            if(listResponse != null) {
                if(listResponse.response != null) {
                    if (listResponse.response.getListConfig() != null) {

                        // Unlike a full reset, list configs are saved one by one and the list
                        // cache is not cleared first.
                        for (ListConfig config : listResponse.response.getListConfig()) {
                            ListConfigHandler.getInstance().saveListConfig(config);
                        }

                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "LIST", "SUCCESS", "" + System.currentTimeMillis());
                    } else {
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "LIST", "FAIL", "" + System.currentTimeMillis());
                        showErrorToast(context.getString(R.string.list_error_update)+" " + mModule.get_moduleName());
                    }
                }else{
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "LIST", "FAIL", "" + System.currentTimeMillis());
                    errorMessage = listResponse.message;
                }
            } else {
                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "LIST", "FAIL", "" + System.currentTimeMillis());
            }

            // The same collection-or-enabled rule as in a full reset, but the request asks for
            // UPDATE instead of ALL_UPDATE.
            if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION))) {

                String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
                allocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE)), true);
            }else if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)){
                String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
                allocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE)), true);
            }

            // The same rule as in performFullReset applies: the collection module's data is always
            // written, other modules' only when ALLOCATION_CALL_ENABLED is set.
            if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION)) || AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)){
                if (allocationResponse != null) {
                    if(allocationResponse.response != null ) {
                        if (allocationResponse.response.applications != null) {

                            // The server's fullsync value is passed through, and zones follow only
                            // when the list is non-empty.
                            AllocationHandler.getInstance().saveTableItemsList(allocationResponse.response.applications,this, allocationResponse.response.fullsync,true);
                            if(allocationResponse.response.zones != null && allocationResponse.response.zones.size() > 0) {
                                MapHandler.getInstance().saveZoneData(allocationResponse.response.zones);
                            }
                            // The success row uses device time here, where a full reset uses the
                            // server's allocation_time.
                            CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "ALLOCATION", "SUCCESS", ""+System.currentTimeMillis());
                        } else {
                            CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "ALLOCATION", "FAIL", "");
                            showErrorToast(context.getString(R.string.allocation_error_update)+" " + mModule.get_moduleName());
                        }
                    }else{
                        CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "ALLOCATION", "FAIL","");
                        errorMessage = allocationResponse.message;
                    }
                } else {
                    CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), mModule.get_moduleId(), "ALLOCATION", "FAIL","");
                }
            }
            // Runs after the allocations are saved, so during that save the bar's maximum does not
            // yet include the applications.
            setMaxProgress(null,null,null,allocationResponse);

        }catch(Exception e){
            e.printStackTrace();
            errorMessage = e.toString();
        }
    }

    /**
     * Each map entry names one failed section of one module, and only that section is requested
     * again for that module ID. On success the module is removed from failedModules and from
     * FailedStatusActivity.status, and "<id>-<SECTION>" is set to SUCCESS; for example "M7"→"LIST"
     * leaves "M7-LIST"=SUCCESS. Because the map is keyed by module ID, it holds one failed section
     * per module.
     */
    public void performUpdateforFailedmodules(HashMap<String,String> resetfailed) {


        try {
                // iterate over a copy, entries are removed from failedModules inside the loop
                for(Map.Entry<String,String> entry:new HashMap<String,String>(resetfailed).entrySet())
                {
                    String moduleId = entry.getKey();
                    String failedModuleName =entry.getValue();
                    JsonResponse screenResponse = null;
                    JsonResponse listResponse = null;
                    JsonResponse allocationResponse = null;

                    // A null or empty module ID skips all three requests, leaving every response
                    // null, so nothing is written for that entry.
                    if(moduleId != null && moduleId.length() > 0 && failedModuleName.equals("SCREEN")) {
                        String screenUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_SCREEN_CONFIG_URL);
                        screenResponse = httpConnectionManager.performPost(screenUrl, WebServiceMethods.createRequestForFailedModules(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE), moduleId), true);
                    }

                    if (moduleId != null && moduleId.length() > 0 && failedModuleName.equals("LIST")) {
                        String listUrl = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_LIST_CONFIG_URL);
                        listResponse = httpConnectionManager.performPost(listUrl, WebServiceMethods.createRequestForFailedModules(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE), moduleId), true);
                    }

                    if(moduleId != null && moduleId.length() > 0 && failedModuleName.equals("ALLOCATION")) {
                        String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
                        allocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequestForFailedModules(context, AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE), moduleId), true);
                    }

                    // Whichever single response came back is counted; the screen response again
                    // sits in the systemResponse slot.
                    setMaxProgress(null,screenResponse,listResponse,allocationResponse);

                    // Write screen config data
                    if (screenResponse != null) {
                        if(screenResponse.response != null) {
                            if (screenResponse.response.getScreens() != null) {

                                // Screens are saved one by one without clearing the screen cache,
                                // unlike the reset and update paths.
                                for (Screens screens : screenResponse.response.getScreens()) {
                                    ScreenConfigHandler.getInstance().saveScreenJson(screens);
                                }

                                // The entry is removed only after the data is stored, so a failed
                                // section stays in the map for a later retry.
                                failedModules.remove(moduleId);
                                FailedStatusActivity.status.remove(moduleId);

                                FailedStatusActivity.status.put(moduleId+ "-SCREEN","SUCCESS");
                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "SUCCESS", "" + System.currentTimeMillis());
                            } else {
                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "SCREEN", "FAIL", "" + System.currentTimeMillis());
                                showErrorToast(context.getString(R.string.screen_error_update)+" " + moduleId);
                            }
                        }else{
                            // A null body sets the error message but writes no reset-log row here,
                            // and a null response writes nothing at all.
                            errorMessage = screenResponse.message;
                        }
                    }

                    // Write list configuration data
                    if (listResponse != null) {
                        if(listResponse.response != null) {
                            if (listResponse.response.getListConfig() != null) {

                                for (ListConfig config : listResponse.response.getListConfig()) {
                                    ListConfigHandler.getInstance().saveListConfig(config);
                                }

                                failedModules.remove(moduleId);
                                FailedStatusActivity.status.remove(moduleId);

                                FailedStatusActivity.status.put(moduleId+"-LIST","SUCCESS");

                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "SUCCESS", "" + System.currentTimeMillis());
                            } else {
                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "LIST", "FAIL", "" + System.currentTimeMillis());
                                showErrorToast(context.getString(R.string.list_error_update)+" " + moduleId);
                            }
                        }else{
                            errorMessage = listResponse.message;
                        }
                    }

                    if (allocationResponse != null) {
                        if(allocationResponse.response != null) {
                            if (allocationResponse.response.applications != null) {

                                AllocationHandler.getInstance().saveTableItemsList(allocationResponse.response.applications,this,allocationResponse.response.fullsync,true);
                                failedModules.remove(moduleId);
                                FailedStatusActivity.status.remove(moduleId);
                                FailedStatusActivity.status.put(moduleId+"-ALLOCATION","SUCCESS");
                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "SUCCESS", ""+System.currentTimeMillis());
                            } else {
                                // The allocation failure row records device time here, where the
                                // other paths record an empty time.
                                CommonDataHandler.getInstance().saveResetLog(SharedPrefsManager.getMemoryStringValue("server_user_name"), moduleId, "ALLOCATION", "FAIL", "" + System.currentTimeMillis());
                                showErrorToast(context.getString(R.string.allocation_error_update)+" " + moduleId);
                            }
                        }else{
                            errorMessage = allocationResponse.message;
                        }
                    }

                }
                }catch(Exception e){
                    e.printStackTrace();
                }
    }


    /**
     * Adds only the notification count from a notification response; null layers add nothing, and
     * the dialog's max is updated only when a dialog exists.
     */
    private void setMaxProgress(JsonResponse systemResponse){
        if(systemResponse != null) {
            if(systemResponse.response != null) {
                if (systemResponse.response.notifications != null) {
                    _maxProgress = _maxProgress + systemResponse.response.notifications.size();
                }
            }
        }

        if(!inBackGround)
        pDialog.setMax(_maxProgress);
    }

    /**
     * Adds to the maximum the number of document families, master metadata entries, masters,
     * system settings, receipt configs, fields across every list config, and allocation
     * applications; null responses or fields add nothing. For example 3 families, 10 metadata
     * entries and 20 masters give 100 + 33 = 133.
     */
    private void setMaxProgress(JsonResponse masterResponse,JsonResponse systemResponse,JsonResponse listResponse,JsonResponse allocationResponse){
        if(masterResponse != null) {
            if(masterResponse.response != null) {
                if (masterResponse.response.documentMaster != null) {
                    // documentFamily is read whenever documentMaster is present.
                    _maxProgress = _maxProgress + masterResponse.response.documentMaster.documentFamily.size();
                }

                if (masterResponse.response.MasterMetaData != null) {
                    _maxProgress = _maxProgress + masterResponse.response.MasterMetaData.size();
                }
                if (masterResponse.response.Masters != null) {
                    _maxProgress = _maxProgress + masterResponse.response.Masters.size();
                }
            }
        }

        if(systemResponse != null) {
            if(systemResponse.response != null) {
                if (systemResponse.response.systemsettings != null) {
                    _maxProgress = _maxProgress + systemResponse.response.systemsettings.size();
                }

                if (systemResponse.response.receiptconfig != null) {
                    _maxProgress = _maxProgress + systemResponse.response.receiptconfig.size();
                }
            }
        }

        if(listResponse != null) {
            if(listResponse.response != null) {
                if (listResponse.response.listConfig != null) {
                    // Lists are counted by their fields, not by the number of configs; a config
                    // with null fields adds 0.
                    for (ListConfig config : listResponse.response.listConfig) {
                        if (config.getFields() != null) {
                            _maxProgress = _maxProgress + config.getFields().size();
                        }
                    }
                }
            }
        }

        if(allocationResponse != null) {
            if(allocationResponse.response != null) {
                if (allocationResponse.response.applications != null) {
                    _maxProgress = _maxProgress + allocationResponse.response.applications.size();
                }
            }
        }

        if(!inBackGround)
        pDialog.setMax(_maxProgress);
    }


    @Override
    protected void onPostExecute(String msg) {
        super.onPostExecute(msg);
        if (serviceCallListener != null)
            serviceCallListener.onAsyncCompleteResponse(null, callIdentifier);

        if(!inBackGround) {
            // Shows a full bar before dismissal even if fewer items were counted than the maximum.
            pDialog.setProgress(_maxProgress);
            pDialog.dismiss();
        }

        // once it completes reset to the previously selected module
        ModuleListingFragment.setSelectedModuleID(_prevSelectedModuleId);

    }
    /*############################
                UI CHANGES
    ###############################*/

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(!inBackGround) {
            // values[0] is the running _currentProgress count published by increaseProgress.
            pDialog.setProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    // Progress dialog, shown only when not running in background
    private void createProgressDialog(Context context) {

        if(!inBackGround) {
            pDialog = new ProgressDialog(context);
            if(AppConstants.REFRESH_ALLOCATION_ENABLED)
                pDialog.setMessage(context.getString(R.string.refresh_allocation));
            else
            pDialog.setMessage(context.getString(R.string.resetting_configuration));
            pDialog.setIndeterminate(false);
            pDialog.setProgress(0);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so only onPostExecute closes the dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }


    @Override
    public void increaseProgress() {
        _currentProgress = _currentProgress + 1;
        publishProgress(_currentProgress);
    }


    /*
        This method will fetch all allocation data from URL
    */
    public void fetchAllAllocation(String refreshType) {
        JsonResponse allocationResponse = null;
        if(ModuleListingFragment.getSelectedModuleID().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.APP_ID_COLLECTION))) {
            String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
            allocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, refreshType), true);
        }else if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.ALLOCATION_CALL_ENABLED)){
            String url = CommonUtils.getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_ALL_ALLOCATIONS_URL);
            allocationResponse = httpConnectionManager.performPost(url, WebServiceMethods.createRequest(context, refreshType), true);
        }
        setMaxProgress(null,null,null,allocationResponse);
        if(allocationResponse != null) {
            if(allocationResponse.response != null) {
                if (allocationResponse.response.applications != null) {
                    // Passes a fixed "N" where the other paths pass the server's fullsync value,
                    // and saves zones only when the list is non-empty.
                    AllocationHandler.getInstance().saveTableItemsList(allocationResponse.response.applications, this, "N",true);

                    // zone data
                    if(allocationResponse.response.zones != null && allocationResponse.response.zones.size() > 0) {
                        MapHandler.getInstance().saveZoneData(allocationResponse.response.zones);
                    }
                }
            }
        }
    }

}
