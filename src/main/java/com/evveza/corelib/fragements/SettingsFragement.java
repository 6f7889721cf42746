/*
 * A settings screen for server URLs, sync and notification intervals, image compression and
 * environment choice, kept in shared preferences. After onCreateView inflates the layout,
 * onActivityCreated runs initilizeUI, which finds views through the host activity. initilizeUI
 * sets the checkboxes, resolves each interval from the live setting and the cached preference,
 * writes it back and starts the matching service. onResume then fills the fields and bars from
 * those preferences, so it depends on initilizeUI having run. Clicks open dialogs or start
 * verification posts whose results return through onAsyncCompleteResponse, chosen by call type.
 * Bar drags are snapped in onProgressChanged, and onStopTrackingTouch saves the result through the
 * shared fields finalProgress and intervalData.
 */
package com.evveza.corelib.fragements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.corelib.activity.BaseActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.ui.DialogCreator;
import com.evveza.corelib.utilityclasses.CacheManager;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.AutoSyncConfigOverDataService;
import com.evveza.corelib.utils.AutoSyncConfigOverWifiService;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.NotificationOverDataService;
import com.evveza.corelib.utils.NotificationOverWifiService;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsFragement extends Fragment implements ServiceCallListener , View.OnClickListener, CompoundButton.OnCheckedChangeListener,SeekBar.OnSeekBarChangeListener {

    /**
     * Scratch value for the bar being dragged, after rounding to a step of smoothnessFactor and
     * then down to a multiple of 15 or 100.
     */
    private int finalProgress = 0;
    /**
     * Step for the first rounding in onProgressChanged. With 10, a raw progress of 37 becomes 40
     * before the per-bar truncation.
     */
    private int smoothnessFactor = 10;
    /**
     * Last snapped value written by onProgressChanged. onStopTrackingTouch reads it to move the
     * bar and to save the preference. It changes only when a bar id matches, so it otherwise keeps
     * its previous value.
     */
    private int intervalData = 0;
    /**
     * Host activity, set in onAttach. Later code casts it to AppCompatActivity and BaseActivity,
     * so the host must be both.
     */
    private Context mContext;
    /**
     * Points to this fragment and is handed to PerformPostAsyncTask, so that verification results
     * come back to onAsyncCompleteResponse.
     */
    private ServiceCallListener mCaller = null ;
    private Button btn_save_server_url,btn_save_federate_url,btn_reset_data,btn_clear_and_update_config,btn_get_notification,btn_clear_notification;
    private CheckBox ct_over_data,ct_over_wifi,ct_notification_data,ct_notification_wifi,ct_no_compression;
    private SeekBar sb_data_interval,sb_wifi_interval,sb_notification_data_interval
    ,sb_notification_wifi_interval,sb_compression;
    private EditText et_server_url,et_federate_url;
    private TextView tv_data_interval,tv_wifi_interval,tv_notification_data_interval,tv_notification_wifi_interval,tv_compression,tv_ping_fed_url;
    private LinearLayout ll_ping_fed_url;
    /**
     * Set by the spinner's touch listener and cleared by its selection listener. A selection that
     * follows a touch is the user's; setSelection calls made in code find it false and are
     * ignored.
     */
    private Boolean isOnTouch = false;
    /**
     * Built in onAttach from the host context. It sends the server URL verification and saves the
     * chosen environment's URL.
     */
    private CommonUtils objEnvironmentUtils = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // mContext, mCaller and objEnvironmentUtils are all set here, before onActivityCreated,
        // onClick or any callback can use them.
        this.mContext = activity;
        mCaller=this;
        objEnvironmentUtils = new CommonUtils(mContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragement_settings, container, false);

        // Marks the fragment as taking part in the host's options menu callbacks.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Locks this screen to portrait before the views are looked up and filled.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initilizeUI finds views with activity.findViewById rather than on the inflated view, so
        // it runs here, after onCreateView has returned the layout.
        initilizeUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so the view fields exist and initilizeUI has
        // written every interval preference. Running on each resume refreshes values that were
        // changed elsewhere.
        setActiveWebURL();

    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by object identity against the fields set in initilizeUI, and at
        // most one branch runs per click.
        if(view == this.btn_save_server_url){
            // On empty or malformed text, getURL shows its own toast and returns null, so the user
            // then sees a second toast. An empty field shows no_url_entered followed by
            // please_check_entered_url.
            String url = getURL(this.et_server_url.getText().toString());
            if( url != null && url.length() > 0 ) {
                // Verification goes through the CommonUtils instance, not through this class's
                // callServerVerifierApi.
                objEnvironmentUtils.callServerVerifierApi(url,true);
            }else {
                Toast.makeText(mContext, mContext.getString(R.string.please_check_entered_url), Toast.LENGTH_LONG).show();
            }
        }else if(view == this.btn_clear_notification){
            // A toast appears only when clearNotificationCache reports more than zero cleared. A
            // result of zero shows nothing.
            if(NotificationHandler.getInstance().clearNotificationCache() > 0){
                Toast.makeText(mContext, mContext.getString(R.string.notification_cleared_successfully), Toast.LENGTH_LONG).show();
            }
        }else if(view == this.btn_get_notification){

            // The network is checked before the dialog opens. DialogCreator gets this fragment as
            // its listener, so any call it starts can report back to onAsyncCompleteResponse.
            if(CommonUtils.ifNetworkAvailable(mContext))
            {
                DialogCreator dialogCreator = new DialogCreator(mContext,this);
                dialogCreator.showgetNotificatiosDialog(true);
            }
            else {
                // The offline branch shows a plain alert. Its OK listener is empty because the
                // button closes the dialog by itself.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("Alert Dialog");
                alertDialog.setMessage("Please check internet connection and try again.");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }

        }else if(view == btn_reset_data){
            // Same pattern as the notification button: a network check, then DialogCreator's reset
            // dialog, or the offline alert.
            if(CommonUtils.ifNetworkAvailable(mContext))
            {
                DialogCreator dialogCreator = new DialogCreator(mContext,this);
                dialogCreator.showConfigResetDialog(true);
            }
            else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("Alert Dialog");
                alertDialog.setMessage("Please check internet connection and try again.");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }

        }else if(view == btn_save_federate_url){
            String url = getURL(this.et_federate_url.getText().toString());
            if( url != null && url.length() > 0 ) {
                // Uses this class's private verifier, whose result returns as
                // PING_FED_SERVER_VERIFIER_CALL and is handled by
                // handlePingFedServerVerifireResponse.
                callPingFedServerVerifierApi(url);
            }else {
                Toast.makeText(mContext, mContext.getString(R.string.please_check_entered_url), Toast.LENGTH_LONG).show();
            }
        }else if(view == btn_clear_and_update_config){
            // Same pattern again, with the config update dialog.
            if(CommonUtils.ifNetworkAvailable(mContext))
            {
                DialogCreator dialogCreator = new DialogCreator(mContext,this);
                dialogCreator.showConfigUpdateDialog(true);
            }
            else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("Alert Dialog");
                alertDialog.setMessage("Please check internet connection and try again.");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }

        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String calltype) {
        // The call type is compared without regard to case against strings from AppConstants. It
        // must be non-null, since equalsIgnoreCase is called on it. A call type that matches
        // nothing is ignored.
        if (calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.FULL_RESET_CONFIG_CALL)))
        {
            // For a full reset, a non-empty message is shown and the cache is kept. A null
            // response or an empty or null message clears the cache.
            if(response != null && (response.message != null &&
                  !response.message.equalsIgnoreCase(""))){
                Toast.makeText(mContext, response.message, Toast.LENGTH_LONG).show();
            }else{
                CacheManager.clearCache();
            }

        }else if (calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.UPDATE_CONFIG_CALL)))
        {
            // For an update, the success toast and cache clear run without looking at the response
            // at all, even when it is null.
            Toast.makeText(mContext, mContext.getString(R.string.successfully_data_updated), Toast.LENGTH_LONG).show();
            CacheManager.clearCache();
        }else if(calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFIER_CALL))){
            // A server verification result goes to the handler that stores server_url on success.
            handleServerVerifireResponse(response);
        }
        else if(calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FED_SERVER_VERIFIER_CALL))){
            // A ping federate verification result goes to the handler that stores
            // ping_fed_server_url on success.
            handlePingFedServerVerifireResponse(response);
        }
        else if(calltype.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL))){

        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String calltype, String token) {
        // This overload drops the token and runs the same dispatch as the two-argument form.
        this.onAsyncCompleteResponse(response,calltype);
    }

    /**
     * Method to initialize UI of screen.
     */
    private void initilizeUI(){
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) mContext;
        btn_save_server_url = activity.findViewById(R.id.btn_save_server_url);
        // Flag_Hide_Urlsettings disables the save button but leaves it visible. The same flag also
        // disables et_server_url further down.
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Urlsettings))
        {
            btn_save_server_url.setEnabled(false);
        }
        btn_save_federate_url = activity.findViewById(R.id.btn_save_federate_url);
        btn_clear_and_update_config = activity.findViewById(R.id.btn_clear_and_update_config);
        btn_reset_data = activity.findViewById(R.id.btn_reset_data);
        btn_get_notification = activity.findViewById(R.id.btn_get_notification);
        btn_clear_notification = activity.findViewById(R.id.btn_clear_notification);

        // All six buttons share onClick, which tells them apart by identity.
        btn_clear_notification.setOnClickListener(this);
        btn_get_notification.setOnClickListener(this);
        btn_reset_data.setOnClickListener(this);
        btn_save_federate_url.setOnClickListener(this);
        btn_save_server_url.setOnClickListener(this);
        btn_clear_and_update_config.setOnClickListener(this);

        ct_over_data = activity.findViewById(R.id.ct_over_data);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Syncsettings))
        {
            ct_over_data.setEnabled(false);
        }
        // A checkbox is checked when its stored value is MANUAL or empty, so on first run every
        // box starts checked. A stored AUTO value leaves it unchecked. Calling equals on the
        // result needs getStringValue to return a non-null string for a missing key.
        String sync_data_value = SharedPrefsManager.getStringValue(mContext, "sync_on_mobile_data_type");
        if (CommonUtils.SYNC.MANUAL.toString().equals(sync_data_value) || sync_data_value.equals("")) {
            ct_over_data.setChecked(true);
        }else{
            ct_over_data.setChecked(false);
        }
        ct_over_wifi = activity.findViewById(R.id.ct_over_wifi);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Syncsettings))
        {
            ct_over_wifi.setEnabled(false);
        }
        String sync_wifi_value = SharedPrefsManager.getStringValue(mContext, "sync_on_wifi_type");
        if (CommonUtils.SYNC.MANUAL.toString().equals(sync_wifi_value) || sync_wifi_value.equals("")) {
            ct_over_wifi.setChecked(true);
        }else{
            ct_over_wifi.setChecked(false);
        }
        // Both notification checkboxes follow the same rules as the sync ones, but under
        // Flag_Hide_Notificationsetting.
        ct_notification_data = activity.findViewById(R.id.ct_notification_data);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Notificationsetting))
        {
            ct_notification_data.setEnabled(false);
        }
        String sync_notification_data_value = SharedPrefsManager.getStringValue(mContext, "sync_notifications_on_mobile_data_type");
        if (CommonUtils.SYNC.MANUAL.toString().equals(sync_notification_data_value) || sync_notification_data_value.equals("")) {
            ct_notification_data.setChecked(true);
        }else{
            ct_notification_data.setChecked(false);
        }
        ct_notification_wifi = activity.findViewById(R.id.ct_notification_wifi);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Notificationsetting))
        {
            ct_notification_wifi.setEnabled(false);
        }
        String sync_notification_wifi_value = SharedPrefsManager.getStringValue(mContext, "sync_notifications_on_wifi_type");
        if (CommonUtils.SYNC.MANUAL.toString().equals(sync_notification_wifi_value) || sync_notification_wifi_value.equals("")) {
            ct_notification_wifi.setChecked(true);
        }else{
            ct_notification_wifi.setChecked(false);
        }
        ct_no_compression = activity.findViewById(R.id.ct_no_compression);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Imagesizesetting))
        {
            ct_no_compression.setEnabled(false);
        }

        // For compression, checked means no compression, and an empty stored value also counts as
        // checked.
        String imgcompsize = SharedPrefsManager.getStringValue(mContext, "compression_type");
        if (CommonUtils.COMPRESSION.NO.toString().equals(imgcompsize) || imgcompsize.equals("")) {
            ct_no_compression.setChecked(true);
        }else{
            ct_no_compression.setChecked(false);
        }

        // Listeners are attached only after the initial setChecked calls. Restoring the saved
        // state therefore writes no preferences; the bars are disabled to match further down.
        ct_over_data.setOnCheckedChangeListener(this);
        ct_over_wifi.setOnCheckedChangeListener(this);
        ct_notification_data.setOnCheckedChangeListener(this);
        ct_notification_wifi.setOnCheckedChangeListener(this);

        ct_no_compression.setOnCheckedChangeListener(this);


        // From here each interval is resolved: the live setting or 0, then the cached preference
        // (when not -1) overrides it, and the result is saved and its service started.
        sb_data_interval = activity.findViewById(R.id.sb_data_interval);
        //setting default auto sync values if not set

        String settingVal = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNIORDATA));
        int interval_data = 0;
        if(settingVal != null && !settingVal.equals("")) {
            interval_data = Integer.parseInt(settingVal.toString().trim());
        }
        //Over ride with cache value
        int interval_data_cache = SharedPrefsManager.getIntValue(mContext, "auto_sync_over_mobile_data", -1);
        // -1 is the default that marks a missing cache entry. With live 30 and cache -1, the
        // result is 30. With live 30 and cache 45, it is 45. When both are equal, skipping the
        // assignment gives the same result.
        if(-1 != interval_data_cache && interval_data != interval_data_cache)
        {
            interval_data = interval_data_cache;
        }
        //save value to cache if not set in cache from live or cache
        SharedPrefsManager.saveValue(mContext, "auto_sync_over_mobile_data", interval_data);
        Intent autoSyncServiceIntent = new Intent(mContext, AutoSyncConfigOverDataService.class);
        // The data sync service is started each time the screen is built, after its preference has
        // been written.
        mContext.startService(autoSyncServiceIntent);
        // The bar is disabled when the hide flag is set or the box is checked (manual).
        // onCheckedChanged keeps the same pairing when the box is toggled.
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Syncsettings) || ct_over_data.isChecked())
        {
            sb_data_interval.setEnabled(false);
        }
        sb_wifi_interval = activity.findViewById(R.id.sb_wifi_interval);
        // The wifi bar's enabled state depends only on the flag and the checkbox, so setting it
        // before the wifi interval is resolved makes no difference.
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Syncsettings) || ct_over_wifi.isChecked())
        {
            sb_wifi_interval.setEnabled(false);
        }

        // The wifi sync interval uses the same live-then-cache precedence, stored under
        // auto_sync_over_wifi.
        settingVal = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.SYNIORWIFDATA));
        interval_data = 0;
        if(settingVal != null && !settingVal.equals("")) {
            interval_data = Integer.parseInt(settingVal.toString().trim());
        }
        //Over ride with cache value
        interval_data_cache = SharedPrefsManager.getIntValue(mContext, "auto_sync_over_wifi", -1);
        if(-1 != interval_data_cache && interval_data != interval_data_cache)
        {
            interval_data = interval_data_cache;
        }
        //save value to cache if not set in cache from live or cache
        SharedPrefsManager.saveValue(mContext, "auto_sync_over_wifi", interval_data);
        Intent autoSyncServiceIntentWifi = new Intent(mContext, AutoSyncConfigOverWifiService.class);
        mContext.startService(autoSyncServiceIntentWifi);

        sb_notification_data_interval = activity.findViewById(R.id.sb_notification_data_interval);

        // The notification intervals over data and over wifi repeat the same precedence under
        // their own keys and services.
        settingVal = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.NOTIOVERDATA));

        int notication_interval_data = 0;
        if(settingVal != null && !settingVal.equals("")) {
            notication_interval_data = Integer.parseInt(settingVal.toString().trim());
        }
        //Over ride with cache value
        int notication_interval_data_cache = SharedPrefsManager.getIntValue(mContext, "get_notifications_over_mobile_data", -1);
        if(-1 != notication_interval_data_cache && notication_interval_data != notication_interval_data_cache)
        {
            notication_interval_data = notication_interval_data_cache;
        }
        //save value to cache if not set in cache from live or cache
        SharedPrefsManager.saveValue(mContext, "get_notifications_over_mobile_data", notication_interval_data);

        // Starts NotificationOverDataService once get_notifications_over_mobile_data has been
        // saved.
        Intent notificationServiceIntentWifi = new Intent(mContext, NotificationOverDataService.class);
        mContext.startService(notificationServiceIntentWifi);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Notificationsetting) || ct_notification_data.isChecked())
        {
            sb_notification_data_interval.setEnabled(false);
        }
        sb_notification_wifi_interval = activity.findViewById(R.id.sb_notification_wifi_interval);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Notificationsetting) || ct_notification_wifi.isChecked())
        {
            sb_notification_wifi_interval.setEnabled(false);
        }

        settingVal = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.NTITORWIFIDATA));
        notication_interval_data = 0;
        if(settingVal != null && !settingVal.equals("")) {
            notication_interval_data = Integer.parseInt(settingVal.toString().trim());
        }
        //Over ride with cache value
        notication_interval_data_cache = SharedPrefsManager.getIntValue(mContext, "get_notifications_over_wifi", -1);
        if(-1 != notication_interval_data_cache && notication_interval_data != notication_interval_data_cache)
        {
            notication_interval_data = notication_interval_data_cache;
        }
        //save value to cache if not set in cache from live or cache
        SharedPrefsManager.saveValue(mContext, "get_notifications_over_wifi", notication_interval_data);


        // Starts NotificationOverWifiService once get_notifications_over_wifi has been saved.
        Intent notificationServiceIntent = new Intent(mContext, NotificationOverWifiService.class);
        mContext.startService(notificationServiceIntent);

        sb_compression = activity.findViewById(R.id.sb_compression);

        settingVal = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(AppConstants.GlobalParamEnum.IMGCOMPSIZE));
        // Unlike the intervals, a missing live size falls back to 1000 rather than 0.
        int compressed_image_size = 0;
        if(settingVal != null && !settingVal.equals("")) {
            compressed_image_size = Integer.parseInt(settingVal.toString().trim());
        }else{
            // The live setting is used, or 1000 when the setting is missing or empty. As for the
            // intervals, a cached size chosen on the bar overrides either.
            compressed_image_size = 1000;
        }
        // -1 marks a missing cache entry. With an empty live value and no cache, 1000 is saved; a
        // cached 500 replaces either value.
        int compressed_image_size_cache = SharedPrefsManager.getIntValue(mContext, "compressed_image_size", -1);
        if(-1 != compressed_image_size_cache)
        {
            compressed_image_size = compressed_image_size_cache;
        }
        //save value to cache if not set in cache from live or cache
        SharedPrefsManager.saveValue(mContext, "compressed_image_size", compressed_image_size);
        // The compression bar is disabled when its flag is set or no compression is checked. No
        // service is tied to this value.
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Imagesizesetting) || ct_no_compression.isChecked())
        {
            sb_compression.setEnabled(false);
        }

        ((BaseActivity)mContext).setActionBarSubTitle(SharedPrefsManager.getStringValue(mContext,"server_user_name"));

        // Seek bar listeners are attached here, so the setProgress calls in setActiveWebURL reach
        // onProgressChanged as well. That changes only labels and intervalData, and
        // setActiveWebURL then writes the labels again from the raw preference values.
        sb_data_interval.setOnSeekBarChangeListener(this);
        sb_wifi_interval.setOnSeekBarChangeListener(this);
        sb_notification_data_interval.setOnSeekBarChangeListener(this);
        sb_notification_wifi_interval.setOnSeekBarChangeListener(this);

        sb_compression.setOnSeekBarChangeListener(this);

        // The server URL field shares the button's Flag_Hide_Urlsettings check and is disabled the
        // same way.
        et_server_url = activity.findViewById(R.id.et_server_url);
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.Flag_Hide_Urlsettings))
        {
            et_server_url.setEnabled(false);
        }
        et_federate_url = activity.findViewById(R.id.et_federate_url);
        // The ping federate label and row are shown or hidden by setActiveWebURL, according to
        // isLoginWithPingFederate.
        tv_ping_fed_url = activity.findViewById(R.id.tv_ping_fed_url);
        ll_ping_fed_url = activity.findViewById(R.id.ll_ping_fed_url);
        tv_data_interval = activity.findViewById(R.id.tv_data_interval);
        tv_wifi_interval = activity.findViewById(R.id.tv_wifi_interval);
        tv_notification_data_interval = activity.findViewById(R.id.tv_notification_data_interval);
        tv_notification_wifi_interval = activity.findViewById(R.id.tv_notification_wifi_interval);
        tv_compression = activity.findViewById(R.id.tv_compression);

        final Spinner spEnvironment = (Spinner) activity.findViewById(R.id.sp_environment);

        // Spinner entries come from the R.array.Environments resource, and the saved name is found
        // in it with getPosition.
        final ArrayAdapter adapter = ArrayAdapter.createFromResource(
                mContext, R.array.Environments, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spEnvironment.setAdapter(adapter);

        // savedEnvironment is a one-element array so that the anonymous listeners can update it,
        // since captured locals must be final. It holds the environment last confirmed with OK.
        final String sel_environment = SharedPrefsManager.getStringValue(mContext, "selectedenvironment");
        final String[] savedEnvironment = {sel_environment};

        // This initial setSelection can fire onItemSelected, but isOnTouch is still false then, so
        // no dialog opens.
        spEnvironment.setSelection(adapter.getPosition(sel_environment));

        // When the saved environment is PRODUCTION, the spinner is disabled and cannot be changed
        // from this screen.
        if (sel_environment.equals("PRODUCTION")) {
            spEnvironment.setEnabled(false);
        }

        // The touch listener returns false, so the spinner still gets the touch and opens its
        // list. It only records that the user started the interaction.
        spEnvironment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isOnTouch = true;
                return false;
            }
        });

        // Each selection made after a touch asks for confirmation. OK saves it and Cancel puts
        // back the previously confirmed environment.
        spEnvironment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                // Only react to selections made by the user, not programmatic ones
                if(isOnTouch) {
                    // The flag is cleared at once, so the setSelection done by Cancel does not
                    // open the dialog again.
                    isOnTouch = false;
                    android.support.v7.app.AlertDialog.Builder mBuilder = new DialogCreator(mContext).getAlertDialog(R.string.environment_change_title,
                            R.string.environment_change_message);
                    mBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // OK has CommonUtils save the URL for the chosen environment, then
                            // records the name as the one Cancel returns to.
                            objEnvironmentUtils.saveEnviromentURL(parent.getSelectedItem().toString());
                            savedEnvironment[0] = parent.getSelectedItem().toString();
                        }
                    });
                    mBuilder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            // Puts the spinner back to the environment that is currently
                            // saved.
                            spEnvironment.setSelection(adapter.getPosition(savedEnvironment[0]));
                            // Closes the dialog once the spinner has been set back.
                            dialog.cancel();

                        }
                    });
                    // The dialog opens after the selection has already changed on screen; Cancel
                    // is what undoes it.
                    mBuilder.show();
                }

            }
            // With nothing selected there is nothing to confirm or save.
            public void onNothingSelected(AdapterView<?> parent)
            {
                // DO Nothing here
            }
        });

    }

    /**
     * Fills the fields with the active server URLs and the saved sync settings.
     */
    private void setActiveWebURL() {

        // A null active server URL is shown as an empty field. The getter is called twice, once
        // for the null test and once for the text.
        et_server_url.setText(CommonUtils.getCurrentActiveServerURL(mContext) == null ? "" :
                CommonUtils.getCurrentActiveServerURL(mContext));
        // These keys were all written by initilizeUI, so the two-argument getIntValue reads stored
        // values, not defaults. Labels add the unit Minute to the raw stored value.
        sb_data_interval.setProgress(SharedPrefsManager.getIntValue(mContext, "auto_sync_over_mobile_data"));
        tv_data_interval.setText(SharedPrefsManager.getIntValue(mContext, "auto_sync_over_mobile_data") + " Minute");
        sb_wifi_interval.setProgress(SharedPrefsManager.getIntValue(mContext, "auto_sync_over_wifi"));
        tv_wifi_interval.setText(SharedPrefsManager.getIntValue(mContext, "auto_sync_over_wifi") + " Minute");
        sb_notification_data_interval.setProgress(SharedPrefsManager.getIntValue(mContext, "get_notifications_over_mobile_data"));
        tv_notification_data_interval.setText(SharedPrefsManager.getIntValue(mContext, "get_notifications_over_mobile_data") + " Minute");
        sb_notification_wifi_interval.setProgress(SharedPrefsManager.getIntValue(mContext, "get_notifications_over_wifi"));
        tv_notification_wifi_interval.setText(SharedPrefsManager.getIntValue(mContext, "get_notifications_over_wifi") + " Minute");
        // Compression uses the same pattern, shown in KB.
        sb_compression.setProgress(SharedPrefsManager.getIntValue(mContext, "compressed_image_size"));
        tv_compression.setText(SharedPrefsManager.getIntValue(mContext, "compressed_image_size") + " KB");
        // The ping federate label and row are visible only when isLoginWithPingFederate is set.
        // Otherwise they are GONE and take no space.
        if(AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate)) {
            tv_ping_fed_url.setVisibility(View.VISIBLE);
            ll_ping_fed_url.setVisibility(View.VISIBLE);
            et_federate_url.setText(CommonUtils.getCurrentActivePingFedURL(mContext) == null ? "" :
                    CommonUtils.getCurrentActivePingFedURL(mContext));
        }
        else{
            tv_ping_fed_url.setVisibility(View.GONE);
            ll_ping_fed_url.setVisibility(View.GONE);
        }
    }

    /**
     * This method validates entered by user URL.
     * @param urlText URL
     * @return String
     */
    private String getURL(String urlText) {
        // Only the syntax is checked, through java.net.URL; nothing is contacted. Text without a
        // protocol, such as a bare host name, throws MalformedURLException and gives null.
        URL url = null;
        if(!urlText.isEmpty())
        {
            try {
                url = new URL(urlText);
            }
            catch (MalformedURLException malformedURLException) {
                Toast.makeText(mContext, mContext.getString(R.string.bad_url_entered),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_url_entered),
                    Toast.LENGTH_LONG).show();
        }
        // Null means failure, and the matching toast has already been shown. Otherwise the result
        // is the URL's external form.
        return url != null ? url.toString() : null;
    }

    /**
     * This method validates entered by user URL to check are we connecting
     * to right URL or not.
     * @param webURL String
     */
    private void callServerVerifierApi(String webURL)
    {
        // Nothing is sent without a network. The verify path from AppConstants is joined to the
        // base URL by plain string concatenation, with no separator added.
        if (CommonUtils.ifNetworkAvailable(mContext))
        {
            String url = webURL;
            url = url + AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFY_URL);
            // The request body comes from WebServiceMethods.createRequest with the ALL_UPDATE
            // parameter. PerformPostAsyncTask posts it with a verifying progress message and
            // reports back to mCaller under SERVER_VERIFIER_CALL.
            String objectToUploadInJSON = WebServiceMethods.createRequest(mContext, AppConstants.getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE));
            PerformPostAsyncTask performConfig = new PerformPostAsyncTask(mCaller, mContext, true,
                    getString(R.string.verifying), AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFIER_CALL), objectToUploadInJSON);
            performConfig.execute(url);
        } else
        {
            Toast.makeText(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void callPingFedServerVerifierApi(String webURL)
    {
        // Same request as callServerVerifierApi, but tagged PING_FED_SERVER_VERIFIER_CALL, so
        // onAsyncCompleteResponse sends the result to the ping federate handler.
        if(CommonUtils.ifNetworkAvailable(mContext))
        {
            String url = webURL;
            url = url + AppConstants.getParamString(AppConstants.GlobalParamEnum.SERVER_VERIFY_URL);
            String objectToUploadInJSON = WebServiceMethods.createRequest(mContext, AppConstants
                    .getParamString(AppConstants.GlobalParamEnum.ALL_UPDATE));
            PerformPostAsyncTask performConfig = new PerformPostAsyncTask(mCaller, mContext, true,
                    getString(R.string.verifying), AppConstants.getParamString(AppConstants.GlobalParamEnum
                    .PING_FED_SERVER_VERIFIER_CALL), objectToUploadInJSON);
            performConfig.execute(url);
        }
        else
        {
            Toast.makeText(mContext, mContext.getString(R.string.please_check_internet_connection_and_try_again),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method called on response of server verification.
     * @param response JsonResponse
     */
    private void handlePingFedServerVerifireResponse(JsonResponse response) {

        // A null response shows no_response. Otherwise result must be non-null, and values other
        // than success or failure show nothing.
        if(response != null){
            if(response.result.equalsIgnoreCase("success")){
                // On success, the field's text as it is when the response arrives is stored under
                // ping_fed_server_url, and the server's message is shown.
                SharedPrefsManager.saveValue(mContext, "ping_fed_server_url",
                        this.et_federate_url.getText().toString());
                Toast.makeText(mContext, response.message,
                        Toast.LENGTH_LONG ).show();

            }else if(response.result.equalsIgnoreCase("failure")){
                Toast.makeText(mContext, response.message,
                        Toast.LENGTH_LONG ).show();

            }
        }else{
            Toast.makeText(mContext, mContext.getString(R.string.no_response),
                    Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * This method called on response of server verification.
     * @param response JsonResponse
     */
    private void handleServerVerifireResponse(JsonResponse response) {

        // Same rules as the ping federate handler, except that success stores et_server_url's text
        // under server_url.
        if(response != null){
            if(response.result.equalsIgnoreCase("success")){
                SharedPrefsManager.saveValue(mContext, "server_url",
                        this.et_server_url.getText().toString());
                Toast.makeText(mContext, response.message,
                        Toast.LENGTH_LONG ).show();

            }else if(response.result.equalsIgnoreCase("failure")){
                Toast.makeText(mContext, response.message,
                        Toast.LENGTH_LONG ).show();

            }
        }else{
            Toast.makeText(mContext, mContext.getString(R.string.no_response),
                    Toast.LENGTH_LONG ).show();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox has its own preference key and seek bar. Checked stores MANUAL and
        // disables the bar; unchecked stores AUTO and enables it. The if blocks are separate, but
        // only the one matching the id acts.
        int viewId = buttonView.getId();
        if(isChecked && R.id.ct_over_data == viewId){
            SharedPrefsManager.saveValue(mContext, "sync_on_mobile_data_type",CommonUtils.SYNC.MANUAL.toString());
            sb_data_interval.setEnabled(false);
        }else if (!isChecked && R.id.ct_over_data == viewId) {
            SharedPrefsManager.saveValue(mContext, "sync_on_mobile_data_type", CommonUtils.SYNC.AUTO.toString());
            sb_data_interval.setEnabled(true);
        }
        if(isChecked && R.id.ct_over_wifi == viewId){
            SharedPrefsManager.saveValue(mContext, "sync_on_wifi_type",CommonUtils.SYNC.MANUAL.toString());
            sb_wifi_interval.setEnabled(false);
        }else if (!isChecked && R.id.ct_over_wifi == viewId) {
            SharedPrefsManager.saveValue(mContext, "sync_on_wifi_type", CommonUtils.SYNC.AUTO.toString());
            sb_wifi_interval.setEnabled(true);
        }
        if(isChecked && R.id.ct_notification_data == viewId){
            SharedPrefsManager.saveValue(mContext, "sync_notifications_on_mobile_data_type",CommonUtils.SYNC.MANUAL.toString());
            sb_notification_data_interval.setEnabled(false);
        }else if (!isChecked && R.id.ct_notification_data == viewId) {
            SharedPrefsManager.saveValue(mContext, "sync_notifications_on_mobile_data_type", CommonUtils.SYNC.AUTO.toString());
            sb_notification_data_interval.setEnabled(true);
        }
        if(isChecked && R.id.ct_notification_wifi == viewId){
            SharedPrefsManager.saveValue(mContext, "sync_notifications_on_wifi_type",CommonUtils.SYNC.MANUAL.toString());
            sb_notification_wifi_interval.setEnabled(false);
        }else if (!isChecked && R.id.ct_notification_wifi == viewId) {
            SharedPrefsManager.saveValue(mContext, "sync_notifications_on_wifi_type", CommonUtils.SYNC.AUTO.toString());
            sb_notification_wifi_interval.setEnabled(true);
        }

        // For compression, checked stores NO and disables the size bar, while unchecked stores YES
        // and enables it.
        if(isChecked && R.id.ct_no_compression == viewId){
            SharedPrefsManager.saveValue(mContext, "compression_type",CommonUtils.COMPRESSION.NO.toString());
            sb_compression.setEnabled(false);
        }else if (!isChecked && R.id.ct_no_compression == viewId) {
            SharedPrefsManager.saveValue(mContext, "compression_type", CommonUtils.COMPRESSION.YES.toString());
            sb_compression.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The bar's own progress is read, which equals the progress argument both from the
        // framework and from onStopTrackingTouch.
        float dif = (float) seekBar.getProgress();

        // Round to the nearest step of smoothnessFactor
        finalProgress = Math.round((dif + smoothnessFactor / 2) / (float) smoothnessFactor) * smoothnessFactor;

        // Worked examples: interval bar 37 becomes (37+5)/10 = 4.2, rounded to 4, giving 40, then
        // 40/15*15 = 30 minutes. 60 becomes 6.5, rounded to 7, giving 70, then 60. Compression bar
        // 537 becomes 540, then 500 KB.
        int viewId = seekBar.getId();

        // Labels and intervalData change only when the rounded value is positive and a bar id
        // matches.
        if(finalProgress > 0){
            if(R.id.sb_data_interval == viewId){
                // Integer division then multiplication truncates down to a multiple of 15. A
                // rounded 10 gives 0, so the label reads 0 Minute.
                finalProgress /= 15;
                finalProgress *= 15;
                intervalData = finalProgress;
                tv_data_interval.setText(intervalData+" Minute");
            }
            if(R.id.sb_wifi_interval == viewId){
                finalProgress /= 15;
                finalProgress *= 15;
                intervalData = finalProgress;
                tv_wifi_interval.setText(intervalData+" Minute");
            }
            if(R.id.sb_notification_data_interval == viewId){
                finalProgress /= 15;
                finalProgress *= 15;
                intervalData = finalProgress;
                tv_notification_data_interval.setText(intervalData+" Minute");
            }
            if(R.id.sb_notification_wifi_interval == viewId){
                finalProgress /= 15;
                finalProgress *= 15;
                intervalData = finalProgress;
                tv_notification_wifi_interval.setText(intervalData+" Minute");
            }
            if(R.id.sb_compression == viewId){
                // Compression is truncated down to a multiple of 100 KB. A rounded 1010 from a
                // progress of 1000 gives 1000.
                finalProgress /= 100;
                finalProgress *= 100;
                intervalData = finalProgress;
                tv_compression.setText(intervalData+" KB");
            }
        }

    }

    /**
     * Nothing happens on touch down, since saving waits until release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // The id is read before any progress change, to pick which preference and service to
        // update.
        int viewId = seekBar.getId();
        // Recomputes intervalData from this bar, in case it did not change while touched.
        onProgressChanged(seekBar, seekBar.getProgress(), true);
        // Moving the bar to the snapped value calls onProgressChanged again, which leaves the
        // value as it is: 30 gives 3.5, rounded to 4, then 40, then 30, and 500 gives 510, then
        // 500.
        seekBar.setProgress(intervalData);
        // A snapped value of 0, such as a raw 3 on an interval bar, moves the bar to 0 but keeps
        // the old preference and starts no service.
        if(intervalData > 0){
            if (R.id.sb_data_interval == viewId){
                // Each interval bar saves its value and then starts its service again, as
                // initilizeUI does on setup.
                SharedPrefsManager.saveValue(mContext, "auto_sync_over_mobile_data", intervalData);
                Intent autoSyncServiceIntent = new Intent(mContext, AutoSyncConfigOverDataService.class);
                mContext.startService(autoSyncServiceIntent);
            }
            if (R.id.sb_wifi_interval == viewId){
                SharedPrefsManager.saveValue(mContext, "auto_sync_over_wifi", intervalData);
                Intent autoSyncServiceIntentWifi = new Intent(mContext, AutoSyncConfigOverWifiService.class);
                mContext.startService(autoSyncServiceIntentWifi);
            }
            if (R.id.sb_notification_data_interval == viewId){
                SharedPrefsManager.saveValue(mContext, "get_notifications_over_mobile_data", intervalData);
                Intent notificationServiceIntentWifi = new Intent(mContext, NotificationOverDataService.class);
                mContext.startService(notificationServiceIntentWifi);
            }
            if (R.id.sb_notification_wifi_interval == viewId){
                SharedPrefsManager.saveValue(mContext, "get_notifications_over_wifi", intervalData);
                Intent notificationServiceIntent = new Intent(mContext, NotificationOverWifiService.class);
                mContext.startService(notificationServiceIntent);
            }

            if (R.id.sb_compression == viewId){
                // The compression size is only stored, as no service is started for it.
                SharedPrefsManager.saveValue(mContext, "compressed_image_size", intervalData);
            }
        }

    }
}
