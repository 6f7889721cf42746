/*
 * Static helpers used across the app, plus an instance form that sends server calls and takes
 * their replies as a ServiceCallListener. Each instance call follows the same path. It checks the
 * network, builds the body with WebServiceMethods, and posts it through a PerformPostAsyncTask
 * that has this object as its listener and a call name. onAsyncCompleteResponse then routes the
 * reply by that name. Two fields carry state from a call to its reply: mVerifiedUrl, set by
 * callServerVerifierApi, and mOtpTrigger, set by callotpService. The static mLocale set by
 * setLocale is shared process-wide and read back by getLocale.
 */
package com.evveza.corelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.async.SendLocationExecutor;
import com.evveza.corelib.custom.LocationProvider;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.fragements.TabsFragment;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.DocumentHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.pojoclasses.Document.Document;
import com.evveza.corelib.pojoclasses.Eventattached;
import com.evveza.corelib.pojoclasses.Fields;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.SubTabs;
import com.evveza.corelib.receivers.AccessTokenReceiver;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.FloatingButton;
import com.evveza.corelib.utilityclasses.QuickAction;
import com.evveza.corelib.utilityclasses.ScriptEvaluator;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.validationUtil.CustomValueCheck;
import com.evveza.corelib.validationUtil.MandatoryCheck;
import com.evveza.corelib.validationUtil.RegexCheck;
import com.evveza.corelib.webservices.ActionTarget;
import com.evveza.corelib.webservices.Applications;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.webservices.JsonSyncRequest;
import com.evveza.corelib.webservices.Masters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers shared by the screens, the sync and the server calls. The instance form sends the calls
 * a screen starts (server URL check, online search, OTP, receipt cancellation, online amortisation)
 * and handles their replies; a TabsFragment given to the constructor gets the search results.
 */
public class CommonUtils implements ServiceCallListener {

    /**
     * Log tag that printLog writes under.
     */
    private static final String TAG = "CommonUtils";
    /**
     * Last locale applied by setLocale. It is static, so every caller in the process shares it. It
     * stays null until setLocale runs, and getLocale falls back to the default locale meanwhile.
     */
    private static Locale mLocale = null;

    /**
     * Context used by the instance calls for toasts, preferences and the post tasks.
     * callReceiptCancellationService takes its own context instead.
     */
    private Context mContext;
    /**
     * Receives successful search replies. With the one-argument constructor it is null, and
     * onAsyncCompleteResponse then drops search results without a message.
     */
    private TabsFragment mTabsFragment;
    /**
     * Candidate URL kept from callServerVerifierApi until its reply. Whatever value it holds when
     * a success reply arrives is what gets saved as the server URL.
     */
    private String mVerifiedUrl;
    /**
     * OTP button that callotpService disables. Every reply handled here enables it again, not only
     * OTP replies.
     */
    private TextView mOtpTrigger;

    public enum SYNC {
        MANUAL, AUTO;

        /**
         * Reads a stored name; an empty or unknown one is MANUAL.
         */
        public static SYNC toMyEnum(String name) {
            // valueOf is case-sensitive and throws for null or unknown names, and both failures
            // are caught. For example, "AUTO" gives AUTO, while "auto" or null gives MANUAL.
            try {
                return valueOf(name);
            } catch (Exception e) {
                return MANUAL;
            }
        }
    }

    public enum COMPRESSION {
        NO, YES
    }

    public enum CONTACT {
        CALL, SMS, EMAIL
    }

    /**
     * Without a TabsFragment, search replies have no grid to fill.
     */
    public CommonUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Use this form for the search calls so that createSearchControl can receive their results.
     */
    public CommonUtils(Context context, TabsFragment tabsFragment) {
        this.mContext = context;
        this.mTabsFragment = tabsFragment;
    }

    /**
     * Sync body of one application (authentication, application with its tabs, action audit).
     * Null when the application could not be read.
     */
    public static class GetAppSyncJson extends AsyncTaskLoader<JsonSyncRequest> {
        /**
         * Application whose sync body is built.
         */
        private String uid;

        public GetAppSyncJson(Context context, String uid) {
            super(context);
            this.uid = uid;
        }

        @Override
        public JsonSyncRequest loadInBackground() {
            // The request is built first, and then checked for content.
            JsonSyncRequest request = WebServiceMethods.generateSyncRequest(getContext(), uid);
            // A missing or empty application list is reported as null, so the loader's consumer
            // sees nothing to sync.
            if (request.getApplications() == null || request.getApplications().isEmpty()) {
                return null;
            }
            return request;
        }
    }

    /**
     * Sync body of the next completed application; null when none is left.
     */
    public static class GetSyncJson extends AsyncTaskLoader<JSONObject> {
        private String uid;

        public GetSyncJson(Context context, String uid) {
            super(context);
            this.uid = uid;
        }

        @Override
        public JSONObject loadInBackground() {
            // Returns whatever createSyncRequest builds, including its null.
            return WebServiceMethods.createSyncRequest(getContext(), uid);
        }
    }

    /**
     * Sync body of the given application in the form createSyncRequest sends; null when it is not
     * stored.
     */
    public static class GetSingleAppSyncJson extends AsyncTaskLoader<JSONObject> {
        private String uid;

        public GetSingleAppSyncJson(Context context, String uid) {
            super(context);
            this.uid = uid;
        }

        @Override
        public JSONObject loadInBackground() {
            try {
                // Both the stored application and the authentication are required. Both lookups
                // run before either is checked.
                Applications application = AllocationHandler.getInstance().getApplication(uid);
                JsonSyncRequest request = WebServiceMethods.generateSyncRequest(getContext(), uid);
                if (application == null || request.getAuthentication() == null) {
                    return null;
                }
                // getTabArray takes a list, so the single application is wrapped in one.
                ArrayList<Applications> list = new ArrayList<Applications>();
                list.add(application);
                JSONArray applications = new JSONArray();
                // The tab array is added as a single element, so APPLICATIONS holds a one-element
                // array whose element is getTabArray's result.
                applications.put(WebServiceMethods.getTabArray(getContext(), list));
                JSONObject json = new JSONObject();
                json.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.AUTHENTICATION),
                        new JSONObject(new Gson().toJson(request.getAuthentication())));
                json.put(AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATIONS), applications);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // ------------------------------------------------------------------ server calls

    /**
     * Posts to url + SERVER_VERIFY_URL; a "success" reply stores url as the server URL.
     */
    public void callServerVerifierApi(String url, boolean showProgress) {
        // Without a connected network the user gets a toast and the listener is never called.
        if (!ifNetworkAvailable(mContext)) {
            showToast(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again));
            return;
        }
        // Kept so that a success reply can store exactly this URL.
        mVerifiedUrl = url;
        // The body is the ALL_UPDATE request from createRequest; only the target URL differs from
        // a normal call.
        String request = WebServiceMethods.createRequest(mContext, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE));
        // The verify path is appended to the candidate URL, not to the current server URL. The
        // SERVER_VERIFIER_CALL name routes the reply to the URL-saving branch.
        new PerformPostAsyncTask(this, mContext, showProgress, mContext.getString(R.string.verifying),
                AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFIER_CALL), request)
                .execute(url + AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFY_URL));
    }

    /**
     * Stores the environment and its server URL: "CGCL" gives CGCL_URL, any other CGHFL_URL, as on
     * the login screens.
     */
    public void saveEnviromentURL(String environment) {
        // The comparison ignores case, so "cgcl" also selects CGCL_URL. A null environment falls
        // to the else branch, because the constant is the receiver.
        if (AppConstants.CGCL.equalsIgnoreCase(environment)) {
            SharedPrefsManager.saveValue(mContext, SharedPrefsManager.SERVER_URL, AppConstants.getParamString(AppConstants.GlobalParamEnum.CGCL_URL));
        } else {
            SharedPrefsManager.saveValue(mContext, SharedPrefsManager.SERVER_URL, AppConstants.getParamString(AppConstants.GlobalParamEnum.CGHFL_URL));
        }
        // The environment is saved as given, after the URL, whatever its value.
        SharedPrefsManager.saveValue(mContext, SharedPrefsManager.SELECTEDENVIRONMENT, environment);
    }

    /**
     * Search button of a subtab: posts the triggering field's tab at the given seqs to
     * ONLINE_SEARCH; the reply fills the TabsFragment's result grid.
     */
    public void callSearchService(String uid, String screenId, String subTabId, String callName, String fieldId,
                                  String tabSeq, String subTabSeq, String rowId) {
        // Same network guard as the other instance calls: a toast and no request.
        if (!ifNetworkAvailable(mContext)) {
            showToast(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again));
            return;
        }
        // The body comes from createSearchRequest and is sent as Gson JSON. The caller's callName
        // comes back with the reply, so it lands in the search branch of onAsyncCompleteResponse
        // unless it equals one of the names handled earlier.
        JsonSyncRequest request = WebServiceMethods.createSearchRequest(mContext, uid, screenId, subTabId, fieldId, tabSeq, subTabSeq);
        new PerformPostAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait_), callName,
                new Gson().toJson(request)).execute(getCurrentActiveServerURL(mContext)
                + AppConstants.getParamString(AppConstants.GlobalParamEnum.ONLINE_SEARCH));
    }

    /**
     * As callSearchService, with the subtab's document uploaded beside the request.
     */
    public void callSearchWithDocService(String uid, String screenId, String subTabId, String callName, String fieldId,
                                         String tabSeq, String subTabSeq, String rowId) {
        if (!ifNetworkAvailable(mContext)) {
            showToast(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again));
            return;
        }
        // The loop keeps the last matching document, not the first. For documents of subtabs A, B
        // and A with subTabId "a", the third one is sent. A null subTabId matches every document,
        // so the application's last document is used.
        Document document = null;
        List<Document> documents = DocumentHandler.getInstance().getAllDocuments(uid);
        if (documents != null) {
            for (Document doc : documents) {
                if (subTabId == null || subTabId.equalsIgnoreCase(doc.getSubtabseqid())) {
                    document = doc;
                }
            }
        }
        // With no matching document the user is asked to attach one and nothing is sent.
        if (document == null) {
            showToast(mContext, "Please attach a document first");
            return;
        }
        JsonSyncRequest request = WebServiceMethods.createSearchRequest(mContext, uid, screenId, subTabId, fieldId, tabSeq, subTabSeq);
        // This task form carries the document and uid, so the file is uploaded together with the
        // search body.
        new PerformPostAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait_), callName,
                document, uid, new Gson().toJson(request)).execute(getCurrentActiveServerURL(mContext)
                + AppConstants.getParamString(AppConstants.GlobalParamEnum.ONLINE_SEARCH_WITH_DOC));
    }

    /**
     * OTP button: with its box empty, asks the server to send an OTP to the record's phone number;
     * with an OTP typed in the box, has the server check it.
     */
    public void callotpService(TextView trigger, String uid, String screenId, String gridId, String gridSeq,
                               String tabSeq, String subTabSeq) {
        // When the server OTP setting is off, the configured message is shown before any network
        // check.
        if (!AppConstants.getParamBool(AppConstants.GlobalParamEnum.OTP_BY_SERVER)) {
            showToast(mContext, AppConstants.getParamString(AppConstants.GlobalParamEnum.SMS_SERVICE_NOT_AVALIABLE_MSG));
            return;
        }
        if (!ifNetworkAvailable(mContext)) {
            showToast(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again));
            return;
        }
        // Stored before sending so the reply can enable the button again.
        mOtpTrigger = trigger;
        if (trigger != null) {
            // Disabled to stop repeat taps while the request is running.
            trigger.setEnabled(false);
        }
        // The OTP box is the view with id editText inside the button's parent. Without a trigger
        // there is no box, and the send branch runs.
        EditText box = trigger == null ? null : (EditText) ((View) trigger.getParent()).findViewById(R.id.editText);
        // Trimmed text decides the branch. For example, "  1234 " verifies "1234", while an empty
        // or blank box sends a new OTP.
        if (box != null && box.getText().toString().trim().length() > 0) {
            // The typed OTP goes under the key "otp"; the last argument is null.
            String request = WebServiceMethods.createVerifyOTPRequest(mContext, uid, "otp", box.getText().toString().trim(), null);
            new PerformPostAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait_),
                    AppConstants.getParamString(AppConstants.GlobalParamEnum.VERIFY_OTP_SERVER_CALL), request)
                    .execute(getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.VERIFY_OTPSERVER_URL));
            // Return here so a verify tap does not also send a new OTP.
            return;
        }
        // The send request names the record through its screen, grid and tab seqs, which the
        // server uses to find the phone number.
        String request = WebServiceMethods.createotpRequest(mContext, uid, screenId, gridId, gridSeq, tabSeq, subTabSeq);
        new PerformPostAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait_),
                AppConstants.getParamString(AppConstants.GlobalParamEnum.SEND_OTP_SERVER_CALL), request)
                .execute(getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.INVOKE_OTPSERVER_URL));
    }

    /**
     * Online amortisation (setting AmortOnline "Y"); the reply's amortresponse is shown as the
     * offline calculation is.
     */
    public void amortOnlineCall(String request, String uid) {
        // uid is given to the task and comes back as recordId, which onAsyncCompleteResponse hands
        // to calculateAmort.
        new PerformPostAsyncTask(this, mContext, true, mContext.getString(R.string.please_wait_),
                AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT_CAL_CALL), request, uid)
                .execute(getCurrentActiveServerURL(mContext) + AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORTCALL));
    }

    public void callReceiptCancellationService(Context context, int position, String receiptNo, String receiptDate,
                                               String uid, String paymentMode) {
        // The guard and the task use the context passed in. The reply's toast still uses mContext.
        if (!ifNetworkAvailable(context)) {
            showToast(context, context.getString(R.string.please_check_internet_connection_and_try_again));
            return;
        }
        // The body names the receipt by number, date, payment mode and list position.
        JSONObject request = WebServiceMethods.createReceiptCancellationRequest(context, position, receiptNo, receiptDate, uid, paymentMode);
        new PerformPostAsyncTask(this, context, true, context.getString(R.string.please_wait_),
                AppConstants.getParamString(AppConstants.GlobalParamEnum.RECEIPT_CANCELLATION_CALL), request.toString(), uid)
                .execute(getCurrentActiveServerURL(context) + AppConstants.getParamString(AppConstants.GlobalParamEnum.RECEIPT_CANCELLATION_URL));
    }

    /**
     * Removes the local applications named by DELETE notifications (target {"application_id",
     * "screenid"}).
     */
    public void performActionAfterNotification(ArrayList<String> deletedIds) {
        // A null list does nothing.
        if (deletedIds == null) {
            return;
        }
        for (String target : deletedIds) {
            // Targets that cannot be parsed, or that have no application id, are skipped.
            ActionTarget actionTarget = WebServiceMethods.parseActiontargetResponse(target);
            if (actionTarget == null || actionTarget.getApplication_id() == null) {
                continue;
            }
            ScreenConfigHandler screenConfigHandler = ScreenConfigHandler.getInstance();
            // getUid looks under the selected module. The selection is switched to the target
            // screen's module for the lookup and then put back before anything is deleted.
            String currentModuleId = ModuleListingFragment.getSelectedModuleID();
            ModuleListingFragment.setSelectedModuleID(screenConfigHandler.getModuleFromScreenId(actionTarget.getScreenid()));
            String uid = screenConfigHandler.getUid(actionTarget.getApplication_id(), "", actionTarget.getScreenid());
            ModuleListingFragment.setSelectedModuleID(currentModuleId);
            // Only a found uid is removed. Both the stored allocation and the cached screen data
            // for it are cleared.
            if (uid != null && uid.length() > 0) {
                AllocationHandler.getInstance().deleteApplications(uid);
                ScreenConfigHandler.clearScreenData(uid);
            }
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String methodName) {
        // Calls without a record id go through the three-argument form with a null recordId.
        onAsyncCompleteResponse(response, methodName, null);
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String methodName, String recordId) {
        // A null answer from the document-upload task is skipped before anything else, so it does
        // not enable the OTP button or show "no response".
        if (methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.SEARCH_WITH_DOC_UPLOAD_CALL))
                && response == null) {
            // The upload reports its own reply later; the task's own answer is always null.
            return;
        }
        // This runs for every reply that reaches this point, whichever call it belongs to.
        if (mOtpTrigger != null) {
            mOtpTrigger.setEnabled(true);
        }
        // The null response or result check comes first, so the later branches can read
        // response.result.
        if (response == null || response.result == null) {
            showToast(mContext, mContext.getString(R.string.no_response));
        } else if (methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFIER_CALL))) {
            // Only a case-insensitive "success" stores the candidate URL. The server's message is
            // shown either way.
            if (response.result.equalsIgnoreCase("success")) {
                SharedPrefsManager.saveValue(mContext, SharedPrefsManager.SERVER_URL, mVerifiedUrl);
            }
            showToast(mContext, response.message);
        } else if (methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.AMORT_CAL_CALL))) {
            // amortresponse is turned back into JSON for calculateAmort. Without one, only the
            // message is shown.
            if (response.response != null && response.response.getAmortresponse() != null) {
                new FloatingButton(mContext).calculateAmort(new Gson().toJson(response.response.getAmortresponse()), recordId);
            } else {
                showToast(mContext, response.message);
            }
        } else if (methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.SEND_OTP_SERVER_CALL))
                || methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.VERIFY_OTP_SERVER_CALL))
                || methodName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.RECEIPT_CANCELLATION_CALL))) {
            // OTP send, OTP verify and receipt cancellation replies only show the server's
            // message.
            showToast(mContext, response.message);
        } else if (response.result.equalsIgnoreCase("success") && response.response != null
                && response.response.applications != null && response.response.applications.size() > 0) {
            // With no TabsFragment, successful results are discarded.
            if (mTabsFragment != null) {
                mTabsFragment.createSearchControl(response, methodName);
            }
        } else {
            showToast(mContext, response.message);
        }
    }

    // ------------------------------------------------------------------ validation and expressions

    /**
     * Mandatory, pattern and custom-value checks of one subtab at the given seqs.
     */
    public boolean checkAllValidation(Context context, SubTabs subTabs, String uid, String row, String subRow) {
        // All three checks always run, with no early exit, so each can mark its own errors on the
        // screen. The subtab is valid only when all three counts are zero.
        MandatoryCheck mandatoryCheck = new MandatoryCheck();
        mandatoryCheck.iterateSubTabs(subTabs, uid, row, subRow, null);
        RegexCheck regexCheck = new RegexCheck(context);
        regexCheck.iterateSubTabs(context, subTabs, uid, row, subRow);
        CustomValueCheck customValueCheck = new CustomValueCheck(context);
        customValueCheck.iterateSubTabs(context, subTabs, uid, row, subRow);
        return mandatoryCheck.count == 0 && regexCheck.count == 0 && customValueCheck.count == 0;
    }

    public static boolean evaluateExpresion(String uid, String expression, String tabSeq, String subTabSeq) {
        // A new ScriptEvaluator is built on each call, bound to the application uid.
        return new ScriptEvaluator(uid).isExpressionResolved(expression, tabSeq, subTabSeq);
    }

    /**
     * A field with display "H" or "HC" is hidden when its displaywhen is "Y" or does not resolve, as
     * TabsFragment shows it.
     */
    public static boolean isInvisibleByDisplayWhenForFields(Fields field, String tabSeq, String subTabSeq, String uid) {
        // A field with no display mode or no displaywhen is always visible.
        if (field.getDisplay() == null || field.getDisplaywhen() == null) {
            return false;
        }
        // For example, display "H" with displaywhen "Y" is hidden. With an expression that
        // resolves, the field shows; with one that does not, it hides. Display "V" is visible
        // whatever its displaywhen.
        if (field.getDisplay().equalsIgnoreCase("H") || field.getDisplay().equalsIgnoreCase("HC")) {
            return field.getDisplaywhen().equalsIgnoreCase("Y")
                    || !evaluateExpresion(uid, field.getDisplaywhen(), tabSeq, subTabSeq);
        }
        return false;
    }

    /**
     * A subtab is hidden while its displaywhen resolves, as TabsFragment shows it.
     */
    public static boolean isInvisibleByDisplayWhenForSubtabs(SubTabs subTabs, String tabSeq, String uid) {
        // The logic is the opposite of the field rule: a subtab hides when its expression
        // resolves. "-1" is passed as the subtab seq. An empty displaywhen leaves the subtab
        // visible.
        return subTabs.getDisplaywhen() != null && subTabs.getDisplaywhen().length() > 0
                && evaluateExpresion(uid, subTabs.getDisplaywhen(), tabSeq, "-1");
    }

    /**
     * Replaces each $F{field id} of the default by that field's value ($F{_Date}, $F{_Time}: now).
     */
    public static String getValueOfDefaultField(Fields field, String defaultValue, String screenId, String uid, String gridId,
                                                String gridSeq, String tabSeq, String childTabSeq) {
        // A null default gives "" rather than null.
        if (defaultValue == null) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        int index = 0;
        int start;
        // The loop runs only while a "$F{" has a later '}'. An unclosed "$F{" and everything after
        // it are copied as plain text by the final append.
        while ((start = defaultValue.indexOf("$F{", index)) >= 0 && defaultValue.indexOf('}', start) > 0) {
            int end = defaultValue.indexOf('}', start);
            value.append(defaultValue.substring(index, start));
            // The id is trimmed. For example, "ID-$F{ s1.t1.st1.code }" with code "42" gives
            // "ID-42".
            String fieldId = defaultValue.substring(start + 3, end).trim();
            String fieldValue;
            if (fieldId.equalsIgnoreCase("_Date")) {
                // _Date and _Time match in any case and use the current time in the DATE_FORMAT
                // and TIME_FORMAT patterns.
                fieldValue = getDateFromMillis("" + System.currentTimeMillis());
            } else if (fieldId.equalsIgnoreCase("_Time")) {
                fieldValue = getTimeFromMillis("" + System.currentTimeMillis());
            } else {
                // The value is looked up at the given grid and seqs first. If that is empty, the
                // same id is tried outside any grid with seqs "-1", for top-level fields.
                fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldId, gridId, gridSeq, tabSeq, childTabSeq);
                if (fieldValue == null || fieldValue.length() == 0) {
                    fieldValue = ScreenConfigHandler.getInstance().getFieldValue(uid, fieldId, "", "", "-1", "-1");
                }
            }
            // A reference with no value at either place is replaced by nothing.
            value.append(fieldValue == null ? "" : fieldValue);
            // Scanning resumes after the '}' just consumed.
            index = end + 1;
        }
        // Appends the text after the last reference, or the whole default when there was none.
        value.append(defaultValue.substring(index));
        return value.toString();
    }

    /**
     * A default "cond?a:b": a when cond resolves, else b; a branch may be a $F{} reference or a
     * $V literal.
     */
    public static String getValueOfDefaultFieldsDependingUponExpression(String uid, Fields field, String gridId, String gridSeq,
                                                                        String tabSeq, String childTabSeq, String screenId) {
        // A default without "?" is returned unchanged, null included.
        String defaultValue = field.getDefaultval();
        if (defaultValue == null || !defaultValue.contains("?")) {
            return defaultValue;
        }
        // Splits at the first "?". For example, "cond?'Yes':'No'" gives the condition "cond" and
        // the branches "'Yes':'No'".
        String condition = defaultValue.substring(0, defaultValue.indexOf("?"));
        String branches = defaultValue.substring(defaultValue.indexOf("?") + 1);
        String value;
        // The first ':' separates the branches, so the true branch cannot contain a colon.
        if (branches.contains(":")) {
            value = evaluateExpresion(uid, condition, tabSeq, childTabSeq) ? branches.substring(0, branches.indexOf(":"))
                    : branches.substring(branches.indexOf(":") + 1);
        } else {
            // Without a false branch, a failed condition gives "".
            value = evaluateExpresion(uid, condition, tabSeq, childTabSeq) ? branches : "";
        }
        value = value.trim();
        // $V is tested before $F{, so a branch containing both is read as a literal.
        if (value.contains("$V")) {
            return fetchCode("$V", value);
        } else if (value.contains("$F{")) {
            return getValueOfDefaultField(field, value, screenId, uid, gridId, gridSeq, tabSeq, childTabSeq);
        }
        // Matching quotes at both ends are removed only when the value is longer than one
        // character. For example, "'Yes'" becomes "Yes", and a lone "'" stays as it is.
        if (value.length() > 1 && (value.startsWith("'") && value.endsWith("'") || value.startsWith("\"") && value.endsWith("\""))) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * "currency" shows the value grouped with two decimals, as GridControlHelper does; other
     * subtypes keep it.
     */
    public static String getValueDependingUponSubType(Fields field, String value) {
        // Existing commas are removed before parsing. For example, "1234567.5" becomes
        // "1,234,567.50" and "1,234" becomes "1,234.00". Locale.UK fixes comma grouping and a dot
        // for decimals. Text that is not a number comes back unchanged.
        if (value != null && value.length() > 0 && "currency".equalsIgnoreCase(field.getSubtype())) {
            try {
                NumberFormat currencyFormat = NumberFormat.getNumberInstance(Locale.UK);
                currencyFormat.setMinimumFractionDigits(2);
                currencyFormat.setMaximumFractionDigits(2);
                return currencyFormat.format(Double.parseDouble(value.replace(",", "")));
            } catch (NumberFormatException e) {
                return value;
            }
        }
        return value;
    }

    /**
     * The master description of the field's default code, shown while the code is stored.
     */
    public static String getMasterCode(Fields field) {
        // The stored code is the field's default value.
        String code = field.getDefaultval();
        // Inline masters are "code:description" pairs separated by commas. For example,
        // "M:Male,F:Female" with default "F" gives "Female". Only the code side is trimmed before
        // comparing.
        if ("inline".equalsIgnoreCase(field.getMaster())) {
            if (field.getMastervalues() != null) {
                for (String entry : field.getMastervalues().split(",")) {
                    String[] parts = entry.split(":");
                    if (parts.length > 1 && parts[0].trim().equals(code)) {
                        return parts[1];
                    }
                }
            }
        } else if (field.getMaster() != null && field.getMaster().length() > 0) {
            // Any other non-empty master name is looked up in the screen's loaded masters by exact
            // code.
            ArrayList<Masters> masters = ScreenConfigHandler.getInstance().getMasters(field.getMaster());
            if (masters != null) {
                for (Masters master : masters) {
                    if (master.code != null && master.code.equals(code)) {
                        return master.description;
                    }
                }
            }
        }
        // With no match, or no master, the code itself is returned, possibly null.
        return code;
    }

    /**
     * The literal after prefix: fetchCode("$V", "$V{abc}") gives "abc".
     */
    public static String fetchCode(String prefix, String defaultValue) {
        // Without the prefix, the input comes back unchanged.
        int start = defaultValue.indexOf(prefix);
        if (start < 0) {
            return defaultValue;
        }
        String rest = defaultValue.substring(start + prefix.length());
        // In braces, the text up to the first '}' is returned. Otherwise the rest is trimmed, so
        // "$V abc" gives "abc".
        if (rest.startsWith("{") && rest.indexOf('}') > 0) {
            return rest.substring(1, rest.indexOf('}'));
        }
        return rest.trim();
    }

    /**
     * The screen fields bound to the events of field, one per field id in order of first mention.
     */
    public static List<Fields> getActualListOfFieldsPresent(Eventattached event, String screenId, Fields field) {
        List<Fields> boundFields = new ArrayList<Fields>();
        // A field's own events take precedence; the passed event is used only when the field has
        // none.
        List<Eventattached> events = field.getEvent();
        if (events == null) {
            events = new ArrayList<Eventattached>();
            events.add(event);
        }
        // Screen fields keyed by field id, so each event's target is found directly.
        HashMap<String, Fields> screenFields = ScreenConfigHandler.getInstance().getFieldsListFromScreen(screenId);
        ArrayList<String> fieldIds = new ArrayList<String>();
        for (Eventattached eventattached : events) {
            // Each id is recorded the first time it appears, even when it is not on the screen, so
            // later repeats are skipped and output order follows first mention.
            if (eventattached.getFieldId() != null && !fieldIds.contains(eventattached.getFieldId())) {
                fieldIds.add(eventattached.getFieldId());
                if (screenFields.get(eventattached.getFieldId()) != null) {
                    boundFields.add(screenFields.get(eventattached.getFieldId()));
                }
            }
        }
        return boundFields;
    }

    /**
     * A null or empty value gives an empty list.
     */
    public static ArrayList<String> getSplitedList(String value, String separator) {
        ArrayList<String> list = new ArrayList<String>();
        if (value != null && value.length() > 0) {
            // The separator is matched literally, so "." or "|" do not act as regex. Parts are
            // trimmed and blanks dropped. For example, "a, ,b|c" split on "," gives "a" and "b|c".
            for (String part : value.split(Pattern.quote(separator))) {
                if (part.trim().length() > 0) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /**
     * The stored bytes of the application's documents whose ids are listed.
     */
    public static ArrayList<byte[]> getByteArrayFromDocIds(ArrayList<String> docIds, String uid) {
        // The result follows the stored document order, not the order of docIds.
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        List<Document> documents = DocumentHandler.getInstance().getAllDocuments(uid);
        if (documents != null) {
            for (Document document : documents) {
                // Listed documents with no bytes are left out, so the list can be shorter than
                // docIds.
                if (docIds.contains(document.getDocId()) && document.getDocBytes() != null) {
                    list.add(document.getDocBytes());
                }
            }
        }
        return list;
    }

    /**
     * Shows each image as a thumbnail in the container; a tap opens it in the image viewer.
     */
    public static void showImageFromByteArray(final Context context, ArrayList<byte[]> images, ViewGroup container) {
        // The container is cleared first so repeated calls replace the thumbnails rather than
        // adding to them.
        container.removeAllViews();
        // Each thumbnail is a 64 dp square with 4 dp margins.
        int size = dpToPx(context, 64);
        for (final byte[] image : images) {
            // Bytes that do not decode as an image are skipped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap == null) {
                continue;
            }
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dpToPx(context, 4), dpToPx(context, 4), dpToPx(context, 4), dpToPx(context, 4));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            // Each listener holds its own image's bytes, so a tap opens that image at full size.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogCreator(context).showImageViewerDialog(image);
                }
            });
            container.addView(imageView);
        }
    }

    /**
     * Names of the detail screen's FAB menu: the always-on entries of AppConstants.menuConfig
     * (Refresh only with REFRESH_ON_DETAIL_SCREEN), the others the screen or the list allows
     * (allowedaction, quick actions), and Calculate for the screens of screenTabTohaveCalc.
     */
    public static String[] getPreparedMenuList(String uid, String listId) {
        // The application's screen decides the allowed actions and whether Calculate is offered.
        String screenId = ScreenConfigHandler.getInstance().getScreenId(uid);
        ArrayList<String> allowed = new ArrayList<String>();
        // A failure while reading actions is logged. The menu is then built from whatever names
        // were collected before it.
        try {
            // Allowed names are normalized by menuName so that they compare with the menuConfig
            // keys.
            addMenuNames(allowed, ScreenConfigHandler.getInstance().getAllowedAction(screenId));
            ListConfig listConfig = listId == null || listId.length() == 0 ? null : ListConfigHandler.getInstance().getList(listId);
            if (listConfig != null) {
                addMenuNames(allowed, listConfig.getAllowedaction());
                if (listConfig.getQuickaction() != null) {
                    for (QuickAction quickAction : listConfig.getQuickaction()) {
                        addMenuNames(allowed, quickAction.getActionid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String refresh = AppConstants.getParamString(AppConstants.GlobalParamEnum.REFRESH);
        ArrayList<String> menus = new ArrayList<String>();
        // The order of menuConfig entries sets the menu order. An entry whose value is true always
        // appears; the others need an allowed action.
        for (Map.Entry<String, Boolean> entry : AppConstants.menuConfig.entrySet()) {
            // Refresh is dropped without the detail-screen setting, even when its entry is
            // always-on or allowed.
            if (entry.getKey().equals(refresh) && !AppConstants.getParamBool(AppConstants.GlobalParamEnum.REFRESH_ON_DETAIL_SCREEN)) {
                continue;
            }
            // Empty keys are never shown.
            if (entry.getKey().length() > 0 && (entry.getValue() || allowed.contains(menuName(entry.getKey())))) {
                menus.add(entry.getKey());
            }
        }
        // Audio comes after the menuConfig entries and only when it is allowed.
        String audio = AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_AUDIO);
        if (allowed.contains(menuName(audio))) {
            menus.add(audio);
        }
        String calculate = AppConstants.getParamString(AppConstants.GlobalParamEnum.MENU_CALCULATE);
        // Calculate comes last. It is added for listed screens, or when it is allowed.
        if (AppConstants.screenTabTohaveCalc.contains(screenId) || allowed.contains(menuName(calculate))) {
            menus.add(calculate);
        }
        return menus.toArray(new String[menus.size()]);
    }

    /**
     * Each comma-separated action is normalized before being stored.
     */
    private static void addMenuNames(ArrayList<String> names, String actions) {
        if (actions != null) {
            for (String action : actions.split(",")) {
                names.add(menuName(action));
            }
        }
    }

    // "Mark Complete", "mark_complete" and "markcomplete" name the same menu.
    private static String menuName(String name) {
        // Locale.ENGLISH keeps the lowercasing independent of the device language.
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ENGLISH);
    }

    public static int getResourceId(Context context, String name, String type) {
        // Returns 0 for an empty name, the same value getIdentifier gives for a name it cannot
        // find.
        if (name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The error stored for an application: the JSON written by AllocationHandler, or a plain
     * message, which becomes its errorString.
     */
    public static Applications.ApplicationErrorJson getApplicationErrorJson(String json) {
        Applications.ApplicationErrorJson errorJson = new Applications.ApplicationErrorJson();
        // Only text starting with "{" is parsed; anything else becomes the errorString whole.
        if (json != null && json.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(json);
                // Keys missing from the JSON are left null.
                errorJson.errorString = object.has("errorString") ? object.getString("errorString") : null;
                errorJson.firstErrorTabPosition = object.has("firstErrorTabPosition") ? object.getString("firstErrorTabPosition") : null;
                errorJson.firstErrorSubTabId = object.has("firstErrorSubTabId") ? object.getString("firstErrorSubTabId") : null;
            } catch (Exception e) {
                // Text that looks like JSON but does not parse is kept as the message.
                errorJson.errorString = json;
            }
        } else {
            errorJson.errorString = json;
        }
        return errorJson;
    }

    public static String getTabIdFromFieldId(String fieldId) {
        return getFieldIdPart(fieldId, 1);
    }

    public static String getSubTabIdFromFieldId(String fieldId) {
        return getFieldIdPart(fieldId, 2);
    }

    // Field ids are "screen.tab.subtab.key".
    private static String getFieldIdPart(String fieldId, int index) {
        // For example, "S1.T2.ST3.K" gives tab "T2" and subtab "ST3". An id with too few parts
        // gives "".
        if (fieldId == null) {
            return "";
        }
        String[] parts = fieldId.split("\\.");
        return parts.length > index ? parts[index] : "";
    }

    // ------------------------------------------------------------------ device, network, session

    public static boolean canMakeSmores() {
        // True from API 23, where the fingerprint and runtime permission APIs used here exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fingerprint login is possible: a sensor, an enrolled finger and the permission.
     */
    public static boolean validateBioAuth(Context context) {
        // The version and the permission are checked before the fingerprint service is touched.
        if (!canMakeSmores() || !hasPermission(context, Manifest.permission.USE_FINGERPRINT)) {
            return false;
        }
        try {
            // A device without the service gives null here, which counts as not possible.
            FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            // A permission refusal raised by the service also means no fingerprint login.
            return false;
        }
    }

    public static void setLocale(Context context, String language) {
        // A null or empty language leaves the locale unchanged.
        if (language == null || language.length() == 0) {
            return;
        }
        // The process default is set too, so the later SimpleDateFormat calls in this class format
        // with this locale.
        mLocale = new Locale(language);
        Locale.setDefault(mLocale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = mLocale;
        // Only this context's resources are updated, and getLocale reports the new value
        // afterwards.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static Locale getLocale() {
        // Falls back to the current default until setLocale has run.
        return mLocale != null ? mLocale : Locale.getDefault();
    }

    public static boolean ifNetworkAvailable(Context context) {
        // True for any connected active network; the server is not contacted.
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Null when there is no connectivity service or no active network, which the three network
     * checks read as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Lower-case hex SHA-256 of the UTF-8 text; null for null.
     */
    public static String sha256(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lower-case hex digits, negative bytes as their unsigned value, so
        // the 32-byte digest gives 64 characters.
        for (byte b : sha256Bytes(text)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Base64 of the SHA-256 of the text (the RD service's wadh).
     */
    public static String sha256WadhValue(String text) {
        // NO_WRAP leaves out line breaks, so the 32-byte digest gives a single 44-character
        // string. A null text ends in IllegalStateException through sha256Bytes.
        return Base64.encodeToString(sha256Bytes(text), Base64.NO_WRAP);
    }

    private static byte[] sha256Bytes(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            // SHA-256 and UTF-8 are standard on the platform. Any failure, including a null text,
            // is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The RD service environment: "P" for the PRODUCTION environment, else AppConstants.ENV.
     */
    public static String getIrisEnviornMent(Context context) {
        // The match ignores case; an unset environment gets AppConstants.ENV.
        if ("PRODUCTION".equalsIgnoreCase(SharedPrefsManager.getStringValue(context, SharedPrefsManager.SELECTEDENVIRONMENT))) {
            return "P";
        }
        return AppConstants.ENV;
    }

    public static String getSecureRandomNumber() {
        // 64 random bits in hex. Leading zeros are not kept, so the result can be shorter than 16
        // characters.
        return new BigInteger(64, new SecureRandom()).toString(16);
    }

    /**
     * The IMEI when IS_IMEI_ENABLE is set and readable, else the ANDROID_ID.
     */
    public static String getDeviceID(Context context) {
        // The IMEI is tried only with the setting on. A failure, such as a missing phone
        // permission, is logged and falls through.
        if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.IS_IMEI_ENABLE)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                if (imei != null && imei.length() > 0) {
                    return imei;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ANDROID_ID is used when the IMEI is off, empty or unreadable.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the versionName; a package lookup failure gives "".
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getCurrentModule() {
        return ModuleListingFragment.getSelectedModuleID();
    }

    public static String getCurrentUser(Context context) {
        return SharedPrefsManager.getStringValue(context, SharedPrefsManager.SERVER_USER_NAME);
    }

    /**
     * Time of the module's last allocation download (epoch ms).
     */
    public static String getAllocationResetTime(String moduleId) {
        return AllocationHandler.getInstance().getAllocationTime(moduleId);
    }

    public static String getAllocationTimeByStatus(String moduleId, String status) {
        return AllocationHandler.getInstance().getAllocationTimeByStatus(moduleId, status);
    }

    /**
     * Keeps the PingFederate token's expiry and has AccessTokenReceiver fetch a new token a minute
     * before it (expiresIn in seconds).
     */
    public static void setExpireTime(Context context, String expiresIn) {
        long seconds;
        try {
            // A null or non-numeric expiresIn stores nothing and sets no alarm.
            seconds = Long.parseLong(expiresIn.trim());
        } catch (Exception e) {
            return;
        }
        // For example, "3600" stores now plus 3,600,000 ms, and the alarm is set at now plus
        // 3,540,000 ms.
        long expiry = System.currentTimeMillis() + seconds * 1000L;
        SharedPrefsManager.saveValue(context, "access_token_expiry", expiry);
        // The same request code and intent with FLAG_UPDATE_CURRENT mean each call replaces the
        // alarm set by the previous one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AccessTokenReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Math.max moves an alarm for a token lasting under a minute to now. RTC does not wake a
        // sleeping device.
        alarmManager.set(AlarmManager.RTC, Math.max(System.currentTimeMillis(), expiry - 60 * 1000L), pendingIntent);
    }

    /**
     * The server URL: setting server_url, else DEFAULT_BASE_URL.
     */
    public static String getCurrentActiveServerURL(Context context) {
        // A missing or empty saved URL falls back to DEFAULT_BASE_URL.
        String url = SharedPrefsManager.getStringValue(context, SharedPrefsManager.SERVER_URL);
        if (url == null || url.length() == 0) {
            url = AppConstants.getParamString(AppConstants.GlobalParamEnum.DEFAULT_BASE_URL);
        }
        return url;
    }

    public static String getCurrentActivePingFedURL(Context context) {
        // Same fallback for the federation URL: the saved value, else FED_URL.
        String url = SharedPrefsManager.getStringValue(context, SharedPrefsManager.PING_FED_URL);
        if (url == null || url.length() == 0) {
            url = AppConstants.getParamString(AppConstants.GlobalParamEnum.FED_URL);
        }
        return url;
    }

    public static void setTrackOn(Context context) {
        // The flag is saved before the location service starts; setTrackOff clears it before
        // stopping.
        SharedPrefsManager.saveValue(context, SharedPrefsManager.TRACK_STATUS, true);
        context.startService(new Intent(context, SendLocationExecutor.class));
    }

    public static void setTrackOff(Context context) {
        SharedPrefsManager.saveValue(context, SharedPrefsManager.TRACK_STATUS, false);
        context.stopService(new Intent(context, SendLocationExecutor.class));
    }

    /**
     * "lat,lng" of the last known location, or "".
     */
    public static String getLocation() {
        // A null last location gives "".
        Location location = new LocationProvider().getLocation();
        return location == null ? "" : location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * "dd-MM-yyyy,HH:mm,lat,lng" as LocationReceiver writes it; without a location the date and
     * time only.
     */
    public static StringBuilder getDateTimeAndLocation() {
        // The pattern has no locale, so it uses the default locale. The space between date and
        // time becomes a comma, giving the first two comma fields.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        StringBuilder timeLatLng = new StringBuilder(sdf.format(Calendar.getInstance().getTime()).replace(" ", ","));
        Location location = new LocationProvider().getLocation();
        if (location != null) {
            timeLatLng.append("," + location.getLatitude()).append("," + location.getLongitude());
        }
        return timeLatLng;
    }

    // ------------------------------------------------------------------ dates

    public static String getCurrentTime() {
        // Epoch milliseconds as decimal text, the form the getters below expect.
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDateFromMillis(String millis) {
        return formatMillis(millis, AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_FORMAT));
    }

    public static String getTimeFromMillis(String millis) {
        return formatMillis(millis, AppConstants.getParamString(AppConstants.GlobalParamEnum.TIME_FORMAT));
    }

    public static String getDateFromMillisCollection(String millis) {
        return formatMillis(millis, AppConstants.getParamString(AppConstants.GlobalParamEnum.DATE_TIME_FORMAT));
    }

    // "" when the text is not a number of milliseconds.
    private static String formatMillis(String millis, String pattern) {
        // Null, non-numeric text or a null pattern all give "".
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * -1, 0 or 1 as the first date's day is before, on or after the second's.
     */
    public static int compareToDay(Date first, Date second) {
        // yyyyMMdd strings sort in date order, so comparing them compares calendar days in the
        // default time zone and ignores the time of day.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        int result = dayFormat.format(first).compareTo(dayFormat.format(second));
        // String.compareTo returns a difference, which is reduced here to -1, 0 or 1.
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }

    /**
     * Time of the last finished sync; "" before the first.
     */
    public static String getLastSyncTime(Context context) {
        // A stored time of zero or less means no sync has finished yet.
        long time = SharedPrefsManager.getLongValue(context, SharedPrefsManager.SYNC_COMPLETED_TIME);
        return time > 0 ? getDateFromMillisCollection("" + time) : "";
    }

    // ------------------------------------------------------------------ stored screen text

    public static String getEncodedString(String text) {
        // Null passes through. The text is UTF-8 and then single-line Base64, and getDecodedString
        // reverses it.
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getDecodedString(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text that is not valid Base64 makes Base64.decode throw, which is not caught here.
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ files

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1.
            byte[] chunk = new byte[8192];
            int read;
            while ((read = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            inputStream.close();
        }
    }

    /**
     * Empties the app's cache folders (upload copies included).
     */
    public static void deleteCache(Context context) {
        // Both internal and external caches are emptied. The external one may be null and is then
        // skipped.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File folder) {
        // listFiles is null for a missing folder or a plain file.
        if (folder == null || folder.listFiles() == null) {
            return;
        }
        for (File file : folder.listFiles()) {
            // Subfolders are emptied first because a folder must be empty before delete succeeds.
            // The cache roots themselves are kept.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * Writes the bytes to name in the app's folder; null when that fails.
     */
    public static File saveFileInAppDirectory(Context context, byte[] data, String folder, String name) {
        // The path comes from getFileFromPrivateFolder, so both methods resolve the same file.
        File file = getFileFromPrivateFolder(context, folder, name);
        FileOutputStream output = null;
        try {
            // Missing folders are created, and an existing file is overwritten.
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            output.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Any write failure returns null; the finally block still closes the stream.
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The file name in the app's own folder (files saved by saveFileInAppDirectory); it may not
     * exist.
     */
    public static File getFileFromPrivateFolder(Context context, String folder, String name) {
        // The app's external files folder is used. When external storage is unavailable, a folder
        // of the same name in internal storage is used instead.
        File base = context.getExternalFilesDir(folder);
        if (base == null) {
            base = new File(context.getFilesDir(), folder);
        }
        return new File(base, name);
    }

    public static void viewPdf(Context context, File file) {
        // Opens the file with the viewer for its MIME type.
        viewFile(context, Uri.fromFile(file), "application/pdf");
    }

    public static void viewXls(Context context, File file) {
        viewFile(context, Uri.fromFile(file), "application/vnd.ms-excel");
    }

    public static void viewVideo(Context context, File file) {
        viewFile(context, Uri.fromFile(file), "video/*");
    }

    public static void viewWebVideo(Context context, String url) {
        // No type is given, so the system picks the handler from the URL.
        viewFile(context, Uri.parse(url), null);
    }

    private static void viewFile(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (type != null) {
            intent.setDataAndType(uri, type);
        } else {
            intent.setData(uri);
        }
        // Lets the chosen viewer read the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "No application found to open this");
        }
    }

    // ------------------------------------------------------------------ views

    public static Bitmap createDrawableFromView(Context context, View view) {
        // WRAP_CONTENT with unspecified measure specs lets the view take its natural size.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Each side is at least 1 pixel because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A filled circle with a soft shadow below and to the right.
     */
    public static Drawable setCirculerShadowBG(Context context, int color) {
        GradientDrawable shadow = new GradientDrawable();
        shadow.setShape(GradientDrawable.OVAL);
        // Translucent black for the shadow.
        shadow.setColor(0x33000000);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        return withShadow(context, shadow, circle);
    }

    /**
     * A rounded rectangle in the given gradient colours (top to bottom) with a soft shadow.
     */
    public static Drawable setRectShadow(Context context, int[] colors) {
        float radius = dpToPx(context, 4);
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(0x33000000);
        shadow.setCornerRadius(radius);
        GradientDrawable rect;
        // Two or more colours give a top-to-bottom gradient, one colour gives a solid fill, and an
        // empty array gives transparent.
        if (colors.length > 1) {
            rect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        } else {
            rect = new GradientDrawable();
            rect.setColor(colors.length == 1 ? colors[0] : 0);
        }
        rect.setCornerRadius(radius);
        return withShadow(context, shadow, rect);
    }

    private static Drawable withShadow(Context context, Drawable shadow, Drawable shape) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{shadow, shape});
        int offset = dpToPx(context, 2);
        // The shadow layer is inset 2 dp on the left and top and the shape 2 dp on the right and
        // bottom, so the shadow shows 2 dp below and to the right.
        layers.setLayerInset(0, offset, offset, 0, 0);
        layers.setLayerInset(1, 0, 0, offset, offset);
        return layers;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel. For example, 4 dp at density 2.0 gives 8 px, and 64 dp at
        // 1.5 gives 96 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPxl(Context context, int dp) {
        // Same value as dpToPx.
        return dpToPx(context, dp);
    }

    public static int ptToPxl(Context context, int pt) {
        // Points are 1/72 inch; for example, 72 pt is one inch of pixels.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, context.getResources().getDisplayMetrics()));
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity with a focused view has a window token to hide the keyboard from.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Calls, texts or mails the application's contact (the list card's phone numbers or e-mail
     * addresses); with several, the user picks one.
     */
    public static void contact(final Context context, final CONTACT type, String uid) {
        // EMAIL reads the e-mail entries; CALL and SMS read the mobile entries.
        String[] values = type == CONTACT.EMAIL ? ListConfigHandler.getInstance().getEmailInfo(uid)
                : ListConfigHandler.getInstance().getMobileInfo(uid);
        // The arrays are joined and split again on commas, so an entry holding several
        // comma-separated values becomes several choices, and blank entries are dropped.
        final ArrayList<String> contacts = getSplitedList(values == null ? "" : TextUtils.join(",", values), ",");
        if (contacts.isEmpty()) {
            showToast(context, "No contact details available");
        } else if (contacts.size() == 1) {
            // A single contact is used without asking.
            startContact(context, type, contacts.get(0));
        } else {
            new AlertDialog.Builder(context)
                    .setItems(contacts.toArray(new String[contacts.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same list the dialog shows.
                            startContact(context, type, contacts.get(which));
                        }
                    }).show();
        }
    }

    private static void startContact(Context context, CONTACT type, String value) {
        if (type == CONTACT.CALL) {
            // ACTION_CALL needs the call permission. Without it, the SecurityException leads to
            // the dialer with the number filled in instead.
            try {
                startActivity(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value)));
            } catch (SecurityException e) {
                startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
            }
        } else if (type == CONTACT.SMS) {
            // smsto: opens a message to the number; mailto: below opens a mail to the address.
            startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value)));
        } else {
            startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
        }
    }

    public static void showToast(Context context, String message) {
        // Short toast; showToastCompulsory shows the long one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCompulsory(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * showdialog on the main thread: the mark-complete checks call this from their background task.
     */
    public static void ShowDialog(final Context context, final String message) {
        // Posts to the main looper and returns at once; the dialog appears later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showdialog(message, context);
            }
        });
    }

    /**
     * The text in a dialog with an OK button.
     */
    public static void showdialog(String message, Context context) {
        // The context must be able to show a dialog window, as an Activity can.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public static void printLog(String message) {
        // The concatenation turns a null message into the text "null".
        Log.d(TAG, "" + message);
    }
}
