/*
 * Runs the login screen: it builds a tabbed pager of password, PIN and biometric login fragments,
 * asks for runtime permissions and a location settings check, and sends each login either to the
 * server through PerformPostAsyncTask or, with no network, to a local database check. Every async
 * request reports back to onAsyncCompleteResponse, which branches on the call name given when the
 * task was built. With the isLoginWithPingFederate setting on, a first request runs and its reply
 * starts the server login. The perform methods read credential fields that this class never
 * assigns, apart from server_passwd. Static fields carry the last online response and the allowed
 * modules and profiles to later screens.
 */
package com.evveza.corelib.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evveza.corelib.app.BaseApplication;
import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.fragements.BioAuthLoginFragment;
import com.evveza.corelib.fragements.PasswordLoginFragment;
import com.evveza.corelib.fragements.PinLoginFragment;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.model.Favourite;
import com.evveza.corelib.model.FirstScreenStruct;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AnalyticsUtil;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;
import com.evveza.corelib.widget.AppModule;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ServiceCallListener so that each PerformPostAsyncTask it starts with this as listener
 * delivers its JsonResponse to onAsyncCompleteResponse, tagged with the call name passed to the
 * task.
 */
public class BaseLoginActivity extends BaseActivity implements ServiceCallListener {

    /**
     * Static, so one value is shared by every instance. An offline PIN or bio login overwrites it
     * with the stored hash for server_uname. After a password login succeeds online, it is copied
     * into resp.user.serverpassword.
     */
    public static String server_passwd;
    /**
     * Inputs for the perform methods, validation and the request builders. Nothing in this class
     * assigns them, so they must hold the user's entries before any perform method runs.
     */
    public String ping_fed_uname, ping_fed_passwd, server_uname, server_pin;
    /**
     * Holds the "server_user_name" intent extra when one is present, and is set to server_uname
     * after an offline login succeeds.
     */
    public String SavedServeUsername = "";
    public Typeface _fontAwesomeFont, _fortAwesomeFont;
    public Bundle baseBundle;
    /**
     * Holds the last verified online login response. It is set just before ResetActivity starts.
     */
    static JsonResponse resp;
    /**
     * Filled with the user's allowed modules after an offline login. getAllowedModules hands out
     * this same list, so later readers see whatever list was assigned here last.
     */
    public static ArrayList<AppModule> _ModuleJsonStructs = new ArrayList<AppModule>();
    /**
     * Filled with the user's allowed access profiles after an offline login, and handed out as the
     * same object by getAllowedProfiles.
     */
    public static ArrayList<String> lstAccessProfiles = new ArrayList<String>();

    /**
     * Created in initializeUI, registered in onResume and unregistered in onPause, so it only
     * receives broadcasts while the screen is in front.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private TabLayout tabLayout;
    private ViewPagerAdapter mPagerAdapter;
    private ViewPager viewPager;
    /**
     * Count of failed offline attempts, mirrored in the "Counter" preference so it survives the
     * process. performLogin refuses offline login once the stored count reaches 3, and a verified
     * online login resets both to 0.
     */
    private static int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getIntentData();
        initializeUI();
        askForPermission();
        setView();

    }


    /**
     * Reads the extras only when they contain "server_user_name". In any other case baseBundle
     * stays null and the fragments are created with a null bundle.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null && getIntent().getExtras() != null && getIntent().getExtras().get("server_user_name") != null) {
            baseBundle = getIntent().getExtras();
            SavedServeUsername = baseBundle.get("server_user_name").toString();
        }

    }

    private void initializeUI() {

        // Both icon fonts are loaded from assets once per activity and kept in public fields.
        _fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fonticon.ttf");
        _fortAwesomeFont = Typeface.createFromAsset(getAssets(), "icons.ttf");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 on each side keeps all three possible tabs (password, PIN, bio) alive, so
        // switching tabs never destroys a login fragment.
        viewPager.setOffscreenPageLimit(2);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // With only the password tab in the pager, the tab strip is hidden and the single page
        // fills the screen.
        if (viewPager.getAdapter().getCount() <= 1)// we are using single tab.
            tabLayout.setVisibility(View.GONE);

        // The receiver only handles the REGISTRATION_COMPLETE action. It subscribes to the global
        // topic and then passes the new and old registration ids on for a possible upload.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals(AppConstants.getParamString(AppConstants.GlobalParamEnum.REGISTRATION_COMPLETE))) {
                    // registration completed
                    // now subscribe to the global topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(AppConstants.getParamString(AppConstants.GlobalParamEnum.TOPIC_GLOBAL));
                    // new and previous firebase registration ids
                    String refreshedToken = intent.getStringExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.REG_ID));
                    String oldId = intent.getStringExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_REG_ID));
                    // sendNewgeneratedRegID decides whether anything is uploaded. It depends on
                    // the stored "already sent" flag and on whether the id has changed.
                    sendNewgeneratedRegID(refreshedToken, oldId);
                }
            }
        };
    }


    /**
     * Saves the server URL before any login request is built from
     * CommonUtils.getCurrentActiveServerURL, then logs the login screen view.
     */
    public void setView() {
        WebServiceMethods.saveServerURL(this);
        AnalyticsUtil.getInstance().trackScreenView(AnalyticsUtil.FragmentEnum.openloginScreen);

    }

    /**
     * The order in which fragments are added fixes the tab positions. Password is always at 0, PIN
     * comes next if added, and bio comes last. For example, if the saved preference is BIO and no
     * PIN tab exists, the bio fragment sits at index 1, so tab 1 is selected.
     */
    public void setupViewPager(ViewPager viewPager) {
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(PasswordLoginFragment.newInstance(baseBundle), getString(R.string.password_login_title));
        addPinFragmentToPager(baseBundle);
        addBioAuthFragmentToPager(baseBundle);
        viewPager.setAdapter(mPagerAdapter);
        // The preference holds PIN=1 or BIO=2, but the PIN tab is optional: the tab is found by its fragment.
        int loginPref = SharedPrefsManager.getIntValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREFRANCE));
        Fragment prefTab = loginPref == AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_PIN) ? mPagerAdapter.getPinLoginFragment()
                : loginPref == AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_BIO) ? mPagerAdapter.getBioLoginFragment() : null;
        // prefTab is taken from the adapter's own list, so indexOf finds it. When the preferred
        // fragment was never added, the getter returns null and the password tab at 0 is chosen.
        setCurrentSelection(prefTab == null ? 0 : mPagerAdapter.mFragmentList.indexOf(prefTab)); // set selection
    }

    public void addPinFragmentToPager(Bundle bundle) {
        // Adds the PIN tab only when LoginHandler reports a PIN is set and the device is not
        // flagged as rooted. Otherwise the pager goes straight from password to bio.
        if (mPagerAdapter != null && LoginHandler.getInstance().isPinSet() && !BaseApplication.isRootedDevice)
            mPagerAdapter.addFragment(PinLoginFragment.newInstance(bundle), getString(R.string.pin_login_title));
    }

    /***
     * Check all the condition to add bio fragment
     * user logged-in successfully and user allowed to login through bio
     * @param bundle arguments for the fragment
     */
    public void addBioAuthFragmentToPager(Bundle bundle) {
        // "remembered_user_name" is written after every successful online or offline login. So the
        // bio tab appears only once some login on this device has succeeded, on top of the
        // bio-setting, root and device checks.
        String savedUserName = SharedPrefsManager.getStringValue(this, "remembered_user_name");

        if (mPagerAdapter != null && LoginHandler.getInstance().isBioAuthonticationSet()
                && !BaseApplication.isRootedDevice && CommonUtils.validateBioAuth(this)
                && savedUserName != null && !savedUserName.isEmpty())
            mPagerAdapter.addFragment(BioAuthLoginFragment.newInstance(bundle), getString(R.string.bio_login_title));
    }

    /**
     * Ignores any position at or beyond the tab count, and -1. The pager then stays on its current
     * page, which is the first tab when the screen opens.
     */
    public void setCurrentSelection(int getLoginPrefrancePosition) {

        if (viewPager != null && viewPager.getAdapter().getCount() > getLoginPrefrancePosition)
            if (getLoginPrefrancePosition != -1)
                viewPager.setCurrentItem(getLoginPrefrancePosition);
    }

    /**
     * Called from onResume. Because onPause unregisters the receiver, each resume needs this fresh
     * registration.
     */
    public void initBroadcaster() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(AppConstants.getParamString(AppConstants.GlobalParamEnum.REGISTRATION_COMPLETE)));
    }

    /**
     * Runs only when CommonUtils.canMakeSmores returns true. Missing permissions go to an
     * explaining dialog; if all five are already granted, the location settings check starts right
     * away.
     */
    public void askForPermission() {
        if (CommonUtils.canMakeSmores()) {
            String[] permissions = {android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.USE_FINGERPRINT,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.CAMERA};


            List<String> permissionsList = new ArrayList<String>();

            // Keeps only the permissions CommonUtils.hasPermission reports as not held, so the
            // dialog asks just for those.
            for (int i = 0; i < permissions.length; i++) {
                if (!CommonUtils.hasPermission(this, permissions[i]))
                    permissionsList.add(permissions[i]);
            }

            if (permissionsList.size() > 0)
                showPermissionsDialog(permissionsList);
            else {
                // We already have permission, so handle as normal
                displayLocationSettingsRequest();
            }
        }
    }


    @Override
    protected void onPause() {
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // The receiver is removed before the superclass pause so no registration broadcast reaches
        // a hidden screen.
        super.onPause();
    }


    //    Lifecycle method
    @Override
    protected void onResume() {
        super.onResume();
        // The connectivity dialog opens on every resume, including the first one after onCreate.
        // It tells the user whether login will go to the server or to the local database.
        setConnectivityMessage();
        initBroadcaster();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Returns true only when every required field is non-blank after trimming. With the
     * isLoginWithPingFederate setting there are four fields; without it, just the server username
     * and password. For example, a password of three spaces counts as empty.
     */
    private boolean validation() {
        if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate)) {
            return !(ping_fed_uname.toString().trim().length() <= 0 ||
                    server_uname.toString().trim().length() <= 0 ||
                    ping_fed_passwd.toString().trim().length() <= 0 ||
                    server_passwd.toString().trim().length() <= 0);
        } else {
            return !(server_uname.toString().trim().length() <= 0 || server_passwd.toString().trim().length() <= 0);
        }

    }

    /**
     * Checks in a fixed order and shows a toast only for the first check that fails: username
     * present, then PIN present, then PIN length between minLoginPinLength and maxLoginPinLength,
     * both ends inclusive. Returns true only when all three pass.
     */
    public boolean validationPin() {
        boolean flg = false;
        if (server_uname != null && server_uname.length() > 0) {
            if (server_pin != null && server_pin.length() > 0) {
                if (server_pin.length() >= AppConstants.minLoginPinLength && server_pin.length() <= AppConstants.maxLoginPinLength) {
                    flg = true;
                } else
                    CommonUtils.showToastCompulsory(this, getString(R.string.pin_policy));
            } else {
                CommonUtils.showToastCompulsory(this, getString(R.string.pin_not_found));
            }
        } else {
            CommonUtils.showToastCompulsory(this, getString(R.string.username_not_found));

        }
        return flg;
    }

    /***
     * Method to perform the login with username and password
     */
    public void performActualLogin() {
        // Copies the selected environment into LAST_SELECTED_ENVIRONMENT before validating, so the
        // copy is made even when validation then fails.
        SharedPrefsManager.saveValue(this, "LAST_SELECTED_ENVIRONMENT", SharedPrefsManager.getStringValue(this, "selectedenvironment"));

        if (validation()) {
            if (CommonUtils.ifNetworkAvailable(this)) {
                // With a network, the isLoginWithPingFederate setting picks the path. When it is
                // on, the first request runs and its reply starts the server login; when it is
                // off, the server login with LOGIN_CALL runs at once.
                if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate))
                    callPingFederateLoginApi();
                else
                    callServerLoginApi(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_CALL));
            } else {
                // Offline, the typed password is hashed with SHA-256 so performLogin can match it
                // against the hash kept in the local database.
                performLogin(CommonUtils.sha256(server_passwd));
            }
        } else {
            Toast.makeText(BaseLoginActivity.this, getString(R.string.please_enter_username_and_password), Toast.LENGTH_LONG).show();

        }
    }


    /***
     * Method to perform the login with pin.
     */
    public void performActualPinLogin() {

        // validationPin already shows its own toast on failure, so nothing else happens here when
        // it returns false.
        if (validationPin()) {
            if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
                if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate))
                    callPingFederateLoginApi();
                else
                    callServerLoginApi(AppConstants.getParamString(AppConstants.GlobalParamEnum.PIN_LOGIN_CALL));
            } else { // Offline: log in against the local database with the stored password hash
                server_passwd = LoginHandler.getInstance().getSha256Pass(server_uname);
                performLogin(server_passwd);
            }
        }
    }

    /***
     * Method to perform the login with biometric.
     */
    public void performActualBioLogin() {

        // Unlike the password and PIN paths, no field is validated here before the online request
        // or the offline check.
        if (CommonUtils.ifNetworkAvailable(BaseLoginActivity.this)) {
                if (AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate))
                    callPingFederateLoginApi();
                else
                    callServerLoginApi(AppConstants.getParamString(AppConstants.GlobalParamEnum.BIO_LOGIN_CALL));

        } else { // Offline: log in against the local database with the stored password hash
            server_passwd = LoginHandler.getInstance().getSha256Pass(server_uname);
            performLogin(server_passwd);
        }
    }

    /**
     * Starts from the stored preference, so a password login leaves it unchanged. A PIN or bio
     * login stores that tab's constant when the fragment's check flag is set, and 0 otherwise. For
     * example, a PIN login with pinLoginPrefCheck false stores 0, so the password tab opens next
     * time.
     */
    public void saveLoginPrefrance(String loginCall) {
        int selectedTab = SharedPrefsManager.getIntValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREFRANCE));
        if (loginCall.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PIN_LOGIN_CALL))) {
            int pinTab = AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_PIN);
            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                // The fragment is found by type, not by position, because the PIN tab may be
                // missing and that shifts the bio tab's index.
                Fragment pinFrag = mPagerAdapter.getPinLoginFragment();
                if (pinFrag != null && pinFrag instanceof PinLoginFragment)
                    selectedTab = ((PinLoginFragment) pinFrag).pinLoginPrefCheck ? pinTab : 0;
            }

        } else if (loginCall.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.BIO_LOGIN_CALL))) {
            int bioTab = AppConstants.getParamInt(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREF_BIO);
            if (mPagerAdapter != null && mPagerAdapter.getCount() > 0) {
                Fragment bioFrag = mPagerAdapter.getBioLoginFragment();
                if (bioFrag != null && bioFrag instanceof BioAuthLoginFragment)
                    selectedTab = ((BioAuthLoginFragment) bioFrag).bioLoginPrefCheck ? bioTab : 0;
            }

        }
        // setupViewPager reads this value on the next launch to choose the opening tab.
        SharedPrefsManager.saveValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_SCREEN_PREFRANCE), selectedTab);
    }

    /**
     * Method to do local database login if there is no network connectivity
     *
     * @param serverPassword hashed password to check against the local database
     */
    private void performLogin(String serverPassword) {
        // LoginHandler looks up the user by name and hashed password. A null map means no local
        // match and counts as a failed attempt.
        Map loginMap = LoginHandler.getInstance().getLoginDetails(server_uname, serverPassword);
        // Lockout: after three stored failures, offline login is refused outright. Only a verified
        // online login resets "Counter" to 0.
        if (SharedPrefsManager.getIntValue(this, "Counter") < 3) {
            if (loginMap != null) {
                String strpref = AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGINSESSIONEXPIRETIME);
                long lastLoginTime = 0;
                // A missing or empty last_login_time stays 0. The elapsed time is then the whole
                // clock value, so any nonzero timeout treats the session as expired.
                if (loginMap.get("last_login_time") != null && !("".equals(loginMap.get("last_login_time"))))
                    lastLoginTime = Long.parseLong(loginMap.get("last_login_time").toString());
                String pingfedusername = (String) loginMap.get("ping_fed_user");
                String pingfedpassword = (String) loginMap.get("ping_fed_pass");
                String tokenid = (String) loginMap.get("login_token");

                String token = (String) loginMap.get("client_token");

                // An empty setting becomes "0". The check below is then skipped, so offline
                // sessions never expire.
                String timeout = CommonDataHandler.getInstance().getSettingFieldValue(strpref);
                if (timeout.equals(""))
                    timeout = "0";

                // session timeout setting is in minutes
                long sessiontimeoutMillis = Long.parseLong(timeout) * 60L * 1000L;

                // An expired local session shows the connectivity dialog rather than logging in.
                // The user has to reach the server to refresh last_login_time.
                if ((System.currentTimeMillis() - lastLoginTime) > sessiontimeoutMillis && sessiontimeoutMillis != 0) {
                    showServerConnectivityError();
                } else {

                    // With the isLoginWithPingFederate setting off this passes at once. With it
                    // on, the typed values must also match the stored ones.
                    if(loginLocallyWithPingFedrate(pingfedusername,pingfedpassword)) {
                        SharedPrefsManager.saveValue(this, "remembered_user_name", server_uname);
                        SavedServeUsername = server_uname;
                        SharedPrefsManager.saveLoginDetails(this, pingfedusername, pingfedpassword, server_uname, tokenid, lastLoginTime);
                        SharedPrefsManager.setMemoryStringValue("client_token", token);
                        // A local response marked "success" goes through the same completion
                        // handler as server results. Under OFFLINE_LOGIN_CALL it loads the allowed
                        // modules and opens the module screen.
                        JsonResponse resp = new JsonResponse();
                        resp.result = "success";
                        onAsyncCompleteResponse(resp, AppConstants.getParamString(AppConstants.GlobalParamEnum.OFFLINE_LOGIN_CALL));

                        AnalyticsUtil.getInstance().trackScreenView(AnalyticsUtil.FragmentEnum.openloginScreen + " Offline successful login -" + counter);
                    }
                }
            } else {
                // counted on from the stored count, which outlives the process
                counter = SharedPrefsManager.getIntValue(this, "Counter") + 1;
                // The attempt number is logged before it is stored, so analytics and the
                // preference hold the same value.
                AnalyticsUtil.getInstance().trackScreenView(AnalyticsUtil.FragmentEnum.openloginScreen + " Offline attempt -" + counter);
                SharedPrefsManager.saveValue(this, "Counter", counter);
                showInvalidUserPassError();
            }
        } else {
            // Reached once three failures are stored. Only a toast is shown and nothing is
            // checked.
            showLoginOnline();
        }
    }

    /***
     * Perform Local ping federate check
     * @param pingfedusername stored ping federate user name
     * @param pingfedpassword stored ping federate password
     * @return true if the local ping federate credentials match
     */
    private boolean loginLocallyWithPingFedrate(String pingfedusername, String pingfedpassword) {
        // The outcome depends on the stored values. Both must be non-empty, the typed username
        // must equal the stored one and then the password must too. Missing stored values or a
        // different username show the connectivity dialog; a different password shows the
        // invalid-credentials toast. Only a full match returns true.
        Boolean flag = false;
        if (!AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate))
            flag = true; // do not check for ping federate.
        else if(!TextUtils.isEmpty(pingfedusername) && !TextUtils.isEmpty(pingfedpassword)){

            if (!TextUtils.isEmpty(pingfedusername) && !TextUtils.isEmpty(pingfedpassword) && ping_fed_uname.equals(pingfedusername)) {
                if(ping_fed_passwd.equals(pingfedpassword)){
                    flag = true;
                }
                else
                    showInvalidUserPassError();
            } else
                showServerConnectivityError();
            }
        else
            showServerConnectivityError();

        return flag;
    }

    private void showLoginOnline() {
        Toast.makeText(this, getString(R.string.Login_attempts_over), Toast.LENGTH_LONG).show();
    }

    private void showInvalidUserPassError() {
        Toast.makeText(BaseLoginActivity.this, getString(R.string.please_enter_correct_username_and_password), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a plain alert whose OK button only closes it. It is used both for expired offline
     * sessions and for stored credential mismatches.
     */
    private void showServerConnectivityError() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Alert Dialog");
        alertDialog.setMessage("Please check internet connection and try again.");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    private void callPingFederateLoginApi() {

        // The body carries the configured client id and grant type together with the typed
        // ping_fed_uname and ping_fed_passwd.
        String postBody = WebServiceMethods.createPingFedrateRequest(AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDERATE_CLIENT_ID), AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDERATE_GRANT_TYPE), ping_fed_uname, ping_fed_passwd);

        // The reply comes back under PING_FEDARATE_CALL. On success onAsyncCompleteResponse saves
        // it and then calls callServerLoginApi with LOGIN_CALL.
        PerformPostAsyncTask performBackgroundTask = new PerformPostAsyncTask(this, this, true, getString(R.string.authenticating_), AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_CALL), postBody);
        performBackgroundTask.execute(new String[]{AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL)});
    }

    /**
     * Chooses the URL and body by loginType. Because the isLoginWithPingFederate setting is also
     * checked, a LOGIN_CALL with the setting on does not send server_passwd. PIN and bio calls
     * send server_pin, each to its own URL, and every other case sends the password to LOGIN_URL.
     */
    private void callServerLoginApi(String loginType) {
        String postBody = null;
        String Url = "";

        if (AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_CALL).equalsIgnoreCase(loginType) && AppConstants.getParamBool(AppConstants.GlobalParamEnum.isLoginWithPingFederate)) {

            // Twenty random bytes are read as a positive BigInteger and written in hex. That gives
            // up to 40 hex digits, since leading zero digits are dropped, and this value is sent
            // in place of a password.
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[20];
            random.nextBytes(bytes);

            postBody = WebServiceMethods.createLoginRequest(this, server_uname, new BigInteger(1, bytes).toString(16));
            Url = CommonUtils.getCurrentActiveServerURL(this) + AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_URL);

        }else  if (AppConstants.getParamString(AppConstants.GlobalParamEnum.PIN_LOGIN_CALL).equalsIgnoreCase(loginType)) {


            // An empty username shows a toast, and the Url and postBody set before this branch are
            // left as they were.
            if (server_uname != null && server_uname.length() > 0) {
                String pinPass = server_pin.trim().toString();
                Url = CommonUtils.getCurrentActiveServerURL(this) + AppConstants.getParamString(AppConstants.GlobalParamEnum.PIN_LOGIN_URL);
                postBody = WebServiceMethods.createPinLoginRequest(this, server_uname, pinPass);
            } else {
                Toast.makeText(this, getString(R.string.Enable_to_find_username), Toast.LENGTH_LONG).show();
            }

        }else if (AppConstants.getParamString(AppConstants.GlobalParamEnum.BIO_LOGIN_CALL).equalsIgnoreCase(loginType)) {


            if (server_uname != null && server_uname.length() > 0) {
                String pinPass = server_pin.trim().toString();
                Url = CommonUtils.getCurrentActiveServerURL(this) + AppConstants.getParamString(AppConstants.GlobalParamEnum.BIO_LOGIN_URL);
                postBody = WebServiceMethods.createPinLoginRequest(this, server_uname, pinPass);
            } else {
                Toast.makeText(this, getString(R.string.Enable_to_find_username), Toast.LENGTH_LONG).show();
            }

        } else {
            // Reached for LOGIN_CALL when the isLoginWithPingFederate setting is off, and for any
            // loginType not matched above.
            Url = CommonUtils.getCurrentActiveServerURL(this) + AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_URL);
            postBody = WebServiceMethods.createLoginRequest(this, server_uname, server_passwd);
        }

        // loginType becomes the call name, so the reply is routed back through the matching login
        // branch of onAsyncCompleteResponse.
        PerformPostAsyncTask performBackgroundTask = new PerformPostAsyncTask(this, this, true, getString(R.string.authenticating_), loginType, postBody);
        performBackgroundTask.execute(new String[]{Url});

    }

    public void setConnectivityMessage() {


        // The offline wording is the default and is replaced only when
        // CommonUtils.ifNetworkAvailable reports a connection.
        String message = getString(R.string.internet_connection_unavailable) + getString(R.string.login_through_local_database);

        if (CommonUtils.ifNetworkAvailable(this))
            message = getString(R.string.internet_connection_available) + getString(R.string.login_through_server);


        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Alert Dialog");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Checks whether the device's location settings can serve a high-accuracy request with a
     * 10-second interval and a 5-second fastest interval. Nothing here acts on a location; the
     * method only prompts for a settings change when needed.
     */
    private void displayLocationSettingsRequest() {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is only needed for this one check, so it is disconnected as soon as
                // the result arrives, before the status is read.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(BaseLoginActivity.this, 103);
                        } catch (Exception e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
// Location settings are not satisfied. However, we have no way to fix the
// settings so we won't show the dialog.
                        break;
                }
            }
        });

    }

    /***
     * Upload firebase id to the server
     *
     * @param refreshedToken new registration id
     * @param oldId previous registration id
     */

    public void sendNewgeneratedRegID(String refreshedToken, String oldId) {
        // First case: the id has never been marked as sent and a new token exists, so it is
        // uploaded for the in-memory "server_user_name". Otherwise it is uploaded only when a
        // non-empty new id differs from a non-null old id, compared without case. With no username
        // in memory nothing is sent.
        if (!SharedPrefsManager.getBooleanValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.IS_REGISTERID_SEND_TO_SERVER)) && refreshedToken != null) {
            String userName = SharedPrefsManager.getMemoryStringValue("server_user_name");

            if (userName != null && userName.length() > 0) {
                sendFireBaseIDToServer(userName);
            }
        } else {
            //check if old id and new id are different
            if (refreshedToken != null && refreshedToken.length() > 0 && oldId != null && !refreshedToken.equalsIgnoreCase(oldId)) {
                String userName = SharedPrefsManager.getMemoryStringValue("server_user_name");

                if (userName != null && userName.length() > 0) {
                    sendFireBaseIDToServer(userName);
                }
            }
        }
    }

    /**
     * Sends the REG_ID value read from preferences, not the token carried by the broadcast.
     * Nothing is sent when either that id or userName is empty.
     */
    public void sendFireBaseIDToServer(String userName) {
        String refreshedToken = SharedPrefsManager.getStringValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.REG_ID));

        if (refreshedToken != null && refreshedToken.length() > 0) {

            if (userName != null && userName.length() > 0) {
                String Url = CommonUtils.getCurrentActiveServerURL(this) + AppConstants.getParamString(AppConstants.GlobalParamEnum.FCM_REGISTER_URL);

                String postBody = WebServiceMethods.createFcmRegisterRequest(userName, refreshedToken);
                // The reply comes back under FCM_REGISTER_CALL, where it sets or clears the
                // IS_REGISTERID_SEND_TO_SERVER flag that sendNewgeneratedRegID checks.
                PerformPostAsyncTask performBackgroundTask = new PerformPostAsyncTask(this, this, false, "", AppConstants.getParamString(AppConstants.GlobalParamEnum.FCM_REGISTER_CALL), postBody);
                performBackgroundTask.execute(new String[]{Url});
            }
        }
    }

    //START onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Request code 102 matches the request made in showPermissionsDialog; any other code goes
        // to the superclass.
        switch (permsRequestCode) {

            case 102:
                // Each result is handled on its own. Every denial shows the toast and, on API 21
                // or newer, closes the task, while a location grant starts the settings check. If
                // several permissions are denied, the toast is shown once for each.
                for (int i = 0; i < grantResults.length; i++)
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(BaseLoginActivity.this, "These permissions are required", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= 21)
                            finishAndRemoveTask();
                    } else {
                        if (permissions[i].equalsIgnoreCase(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            displayLocationSettingsRequest();
                        }
                    }
                break;
            default:
                super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        }

    }
    //END onRequestPermissionsResult

    @Override
    public void onAsyncCompleteResponse(JsonResponse resp, String callName) {

        // All three online login types share the same reply check and success handling; only the
        // saved tab preference and serverpassword depend on which one was made.
        if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_CALL)) || callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PIN_LOGIN_CALL)) || callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.BIO_LOGIN_CALL))) {
           //Managed result of hash with Random value
            String random = SharedPrefsManager.getMemoryStringValue("RV");
            SharedPrefsManager.removeMemoryValue("RV");
            // A reply counts as verified only when its result equals the SHA-256 of "success"
            // joined with that value. For example, with a value of "abc", the server must return
            // sha256("successabc").
            String ResponseHashCode =  CommonUtils.sha256("success"+random);

            if (resp != null && resp.result != null && resp.result.equalsIgnoreCase(ResponseHashCode)) {
                // The hash is replaced with "success" so the shared check below can treat it like
                // the offline result.
                resp.result = "success" ;


                // Preference, remembered username and login details are saved only for a verified
                // reply. The token and the current time are stored with the credentials.
                saveLoginPrefrance(callName);
                SharedPrefsManager.saveValue(this, "remembered_user_name", server_uname);
                SharedPrefsManager.saveLoginDetails(this, ping_fed_uname, ping_fed_passwd, server_uname, resp.user.token, System.currentTimeMillis());

                // The registration id is sent for resp.user.userid from the reply, not for the
                // typed server_uname.
                sendFireBaseIDToServer(resp.user.userid);
            } else if (resp != null && "success".equalsIgnoreCase(resp.result)) {
                // A plain "success" is not the hash of this login's salt: it answers no login of ours.
                resp.result = null;
            }

            // A null response or a cleared result ends in the no_response toast. Results other
            // than "success" or "failure" show nothing.
            if (resp != null && resp.result != null) {
                if (resp.result.equalsIgnoreCase("success")) {
                    // Only a password login knows the password; PIN and bio logins keep the stored one.
                    resp.user.serverpassword = callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_CALL)) ? server_passwd : null;
                    resp.user.pingfedusername = ping_fed_uname;
                    resp.user.pingfedpassword = ping_fed_passwd;

                    // The client token comes from memory, where an earlier offline login may have
                    // stored it under "client_token".
                    resp.user.clienttoken = SharedPrefsManager.getMemoryStringValue("client_token");
                    // A verified online login clears both the in-memory and the stored failure
                    // count, which lifts the offline lockout.
                    counter = 0;
                    SharedPrefsManager.saveValue(this, "Counter", 0);


                    AnalyticsUtil.getInstance().trackScreenView(AnalyticsUtil.FragmentEnum.openloginScreen + " successful login.");
                    AnalyticsUtil.getInstance().trackUserByID("" + server_uname);

                    // The static resp is set before the next screen starts so that screen can read
                    // the user data, and finish removes the login screen from the back stack.
                    BaseLoginActivity.resp = resp;
                    startActivity(new Intent(BaseLoginActivity.this, ResetActivity.class));
                    finish();

                } else if (resp.result.equalsIgnoreCase("failure")) {
                    // Shows the server's message when one is present, and the no_response text
                    // when it is null.
                    Toast.makeText(BaseLoginActivity.this, resp.message == null ? getString(R.string.no_response) : resp.message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(BaseLoginActivity.this, getString(R.string.no_response), Toast.LENGTH_LONG).show();
            }

        } else if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.OFFLINE_LOGIN_CALL))) {
            if (resp != null && resp.result != null && resp.result.equalsIgnoreCase("success")) {
                // Both static lists are replaced with this user's rows from the local database.
                // The module list is also passed to MobilActivity as the "mModuledata" extra.
                lstAccessProfiles = LoginHandler.getInstance().getAllowedProfiles(server_uname);
                _ModuleJsonStructs = LoginHandler.getInstance().getAllowedModules(server_uname);
                startActivity(new Intent(BaseLoginActivity.this, MobilActivity.class).putExtra("mModuledata", _ModuleJsonStructs));
                finish();
            }

        } else if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_CALL))) {
            // A reply with no error is saved and then triggers the server LOGIN_CALL. With the
            // setting on, that call sends a random value in place of the password, as built in
            // callServerLoginApi.
            if (resp != null && resp.error == null) {
                WebServiceMethods.parseSavePingFedrateResponse(BaseLoginActivity.this, resp);
                callServerLoginApi(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOGIN_CALL));
            } else if (resp != null && resp.error_description != null)
                Toast.makeText(this, resp.error_description, Toast.LENGTH_LONG).show();

        } else if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.FCM_REGISTER_CALL))) {
            // Any non-null reply marks the id as sent. A null reply clears the flag, so the next
            // registration broadcast tries the upload again.
            if (resp != null) {
                SharedPrefsManager.saveValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.IS_REGISTERID_SEND_TO_SERVER), true);
                CommonUtils.printLog("Suceessfully send Firebase id to server");
            } else if (resp == null) {
                SharedPrefsManager.saveValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.IS_REGISTERID_SEND_TO_SERVER), false);
                CommonUtils.printLog("error occure while sending Firebase id to server");
            }
        }
    }


    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName, String extra) {
        // The extra argument is dropped, so both overloads take the same path.
        onAsyncCompleteResponse(response, callName);

    }

    /**
     * Builds the first-screen rows: one row per allowed module, tagged "Module", and then one row
     * per stored favourite. Each favourite takes its name, colours and ids from the matching
     * submenu or menu in the allowed modules. A favourite with no match keeps only its ids. The
     * module list read here is the static one, so it is empty until an offline login has filled
     * it.
     */
    public static ArrayList<FirstScreenStruct> getFirstScreenStruct() {
        ArrayList<FirstScreenStruct> mFirstScreenStructs = new ArrayList<FirstScreenStruct>();
        ArrayList<Favourite> lstFavourite = LoginHandler.getInstance().getAllFavourites();
        ArrayList<AppModule> lstModuleJsonStructs = getAllowedModules();


        for (int i = 0; i < lstModuleJsonStructs.size(); i++) {
            FirstScreenStruct firstScreenStruct = new FirstScreenStruct();
            if (lstModuleJsonStructs.size() != 0) {
                firstScreenStruct.set_bottomColor(lstModuleJsonStructs.get(i).get_bottomColor());
                firstScreenStruct.set_imageId(lstModuleJsonStructs.get(i).get_imageId());
                firstScreenStruct.set_menus(lstModuleJsonStructs.get(i).get_menus());
                firstScreenStruct.set_moduleId(lstModuleJsonStructs.get(i).get_moduleId());
                firstScreenStruct.set_name(lstModuleJsonStructs.get(i).get_moduleName());
                firstScreenStruct.set_textcolor(lstModuleJsonStructs.get(i).get_textColor());
                firstScreenStruct.set_topColor(lstModuleJsonStructs.get(i).get_topColor());
                firstScreenStruct.setModuleVersion(lstModuleJsonStructs.get(i).getModuleVersion());
                firstScreenStruct.setVersionDetails(lstModuleJsonStructs.get(i).getVersionDetails());
                firstScreenStruct.set_rowId("Module");
            }
            mFirstScreenStructs.add(firstScreenStruct);
        }


        // Favourites come after all module rows, so with 3 modules and 2 favourites the favourites
        // sit at indices 3 and 4.
        for (int i = 0; i < lstFavourite.size(); i++) {
            FirstScreenStruct firstScreenStruct = new FirstScreenStruct();
            if (lstFavourite.size() != 0) {
                firstScreenStruct.set_moduleId(lstFavourite.get(i).getModuleId());

                // A non-empty submenu id makes this a "Favourite SubMenu" row, resolved down to
                // the submenu. Otherwise it becomes a "Favourite Menu" row resolved at menu level.
                if (lstFavourite.get(i).getSubMenuId() != null && !lstFavourite.get(i).getSubMenuId().isEmpty() && !lstFavourite.get(i).getSubMenuId().equals("")) {
                    firstScreenStruct.set_menuId(lstFavourite.get(i).getMenuId());
                    firstScreenStruct.set_subMenuId(lstFavourite.get(i).getSubMenuId());
                    firstScreenStruct.set_rowId("Favourite SubMenu");

                    // Walks module, then menu, then submenu, matching ids with equals. If more
                    // than one entry matches, the last match's values are kept.
                    for (int j = 0; j < lstModuleJsonStructs.size(); j++) {
                        if (firstScreenStruct.get_moduleId().equals(lstModuleJsonStructs.get(j).get_moduleId())) {
                            for (int k = 0; k < lstModuleJsonStructs.get(j).get_menus().size(); k++) {
                                if (firstScreenStruct.get_menuId().equals(lstModuleJsonStructs.get(j).get_menus().get(k).get_menuId())) {
                                    for (int l = 0; l < lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().size(); l++) {
                                        if (firstScreenStruct.get_subMenuId().equals(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_subMenuId())) {
                                            firstScreenStruct.set_name(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_subMenuName());
                                            firstScreenStruct.set_topColor(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_topColor());
                                            firstScreenStruct.set_bottomColor(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_bottomColor());
                                            firstScreenStruct.set_imageId(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_imageId());
                                            firstScreenStruct.set_itemId(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_itemId());
                                            firstScreenStruct.set_textcolor(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus().get(l).get_textColor());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    firstScreenStruct.set_menuId(lstFavourite.get(i).getMenuId());
                    firstScreenStruct.set_rowId("Favourite Menu");


                    for (int j = 0; j < lstModuleJsonStructs.size(); j++) {
                        if (firstScreenStruct.get_moduleId().equals(lstModuleJsonStructs.get(j).get_moduleId())) {
                            for (int k = 0; k < lstModuleJsonStructs.get(j).get_menus().size(); k++) {
                                if (firstScreenStruct.get_menuId().equals(lstModuleJsonStructs.get(j).get_menus().get(k).get_menuId())) {
                                    firstScreenStruct.set_name(lstModuleJsonStructs.get(j).get_menus().get(k).get_menuName());
                                    firstScreenStruct.set_topColor(lstModuleJsonStructs.get(j).get_menus().get(k).get_topColor());
                                    firstScreenStruct.set_bottomColor(lstModuleJsonStructs.get(j).get_menus().get(k).get_bottomColor());
                                    firstScreenStruct.set_imageId(lstModuleJsonStructs.get(j).get_menus().get(k).get_imageId());
                                    firstScreenStruct.set_itemId(lstModuleJsonStructs.get(j).get_menus().get(k).get_itemId());
                                    firstScreenStruct.set_menuType(lstModuleJsonStructs.get(j).get_menus().get(k).get_menuType());
                                    // A menu-level favourite also carries that menu's submenus and
                                    // menu type, which submenu-level rows do not get.
                                    firstScreenStruct.set_subMenus(lstModuleJsonStructs.get(j).get_menus().get(k).get_subMenus());
                                    firstScreenStruct.set_textcolor(lstModuleJsonStructs.get(j).get_menus().get(k).get_textColor());
                                }
                            }
                        }


                    }
                }
            }
            mFirstScreenStructs.add(firstScreenStruct);
        }

        return mFirstScreenStructs;
    }

    /**
     * The OK button requests exactly the missing permissions with code 102 on API 23 or newer.
     * Cancel closes the task on API 21 or newer. Any exception while building or showing the
     * dialog is printed and not rethrown.
     */
    private void showPermissionsDialog(final List<String> permissionsList) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.permissions_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 102);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                finishAndRemoveTask();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the static list object itself, not a copy, so callers see the latest offline login's
     * modules.
     */
    public static ArrayList<AppModule> getAllowedModules() {
        return _ModuleJsonStructs;
    }

    /**
     * Returns the static profile list object itself, filled only by an offline login.
     */
    public static ArrayList<String> getAllowedProfiles() {
        return lstAccessProfiles;
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so the
     * fragment at index i always has the title at index i.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Returns the first PinLoginFragment in the list, or null when no PIN tab was added.
         * setupViewPager and saveLoginPrefrance rely on null meaning the tab is missing.
         */
        public Fragment getPinLoginFragment() {
            if (mFragmentList != null && mFragmentList.size() > 0) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    if (mFragmentList.get(i) instanceof PinLoginFragment)
                        return mFragmentList.get(i);
                }
            }
            return null;
        }

        /**
         * Returns the first BioAuthLoginFragment in the list, or null when the bio tab was not
         * added because its conditions failed.
         */
        public Fragment getBioLoginFragment() {
            if (mFragmentList != null && mFragmentList.size() > 0) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    if (mFragmentList.get(i) instanceof BioAuthLoginFragment)
                        return mFragmentList.get(i);
                }
            }
            return null;
        }

    }

}
