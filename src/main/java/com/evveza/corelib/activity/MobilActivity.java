/*
 * Extends ListingActivity with routing of launch intents and handling of log-off and dashboard
 * responses. onCreate and onNewIntent both pass their intent to getIntentData. That method opens
 * the notifications fragment for the two notification codes, and opens a ScreenFragment when the
 * intent carries a schedule alarm flag. onAsyncCompleteResponse lets ListingActivity handle each
 * response first. After a successful log-off it opens BaseLoginActivity, resets the memory
 * preferences and stops the sync, notification and location services. After a dashboard call it
 * shows the dashboards or reports a failure.
 */
package com.evveza.corelib.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evveza.corelib.async.SendLocationExecutor;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.AutoSyncConfigOverDataService;
import com.evveza.corelib.utils.AutoSyncConfigOverWifiService;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.NotificationOverDataService;
import com.evveza.corelib.utils.NotificationOverWifiService;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * UI implementation of Mobil activity
 *  for the module
 */
public class MobilActivity extends ListingActivity {
    /**
     * Compared with the SHOW_NOTIFICATION intent extra. The default of 0 matches neither code, so
     * no fragment opens.
     */
    public static final int SHOW_NOTIFICATION = 101;
    public static final int SHOW_CUSTOMER_SUPPORT_NOTIFICATION = 102;
    public int showNotification;
    
    public BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getIntentData(getIntent());
    }

    @Override
    public void onNavigationDrawerItemClicked(String menuStr) {
        // An empty menu string does nothing, any other string is only shown as a toast, and the
        // drawers close in both cases.
        switch (menuStr) {
        case "":
            break;
        default:
            Toast.makeText(MobilActivity.this, menuStr, Toast.LENGTH_LONG).show();
            break;
        }
        
        closeDrawers();
    }
    
    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName) {
        super.onAsyncCompleteResponse(response, callName);
        if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.LOG_OFF_CALL))) {
            if (response != null && response.result != null && response.result.equalsIgnoreCase("success")) {
                Toast.makeText(MobilActivity.this, response.message, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MobilActivity.this, BaseLoginActivity.class);
            	// The user name is read before SharedPrefsManager.initMemory runs below, so the
            	// login screen still receives it.
            	intent.putExtra("server_user_name",SharedPrefsManager.getMemoryStringValue("server_user_name"));
                startActivity(intent);
                finish();
                SharedPrefsManager.initMemory();
                stopService(new Intent(MobilActivity.this,AutoSyncConfigOverDataService.class));
                stopService(new Intent(MobilActivity.this,AutoSyncConfigOverWifiService.class));
                stopService(new Intent(MobilActivity.this,NotificationOverDataService.class));
                stopService(new Intent(MobilActivity.this,NotificationOverWifiService.class));
                stopService(new Intent(MobilActivity.this,SendLocationExecutor.class));
            } else if (response != null && response.error_description != null) {
                Toast.makeText(MobilActivity.this, response.error_description, Toast.LENGTH_LONG).show();
            }
        } else if (callName.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_DASHBOARD_CALL))) {
            if (response != null) {
                // A null or "success" result shows the dashboards. Only "failure" is reported,
                // and any other result is ignored.
                if (null==response.result || response.result.equalsIgnoreCase("success")) {
                        showDashboardFragement(response.dashboards);
                } else if (response.result.equalsIgnoreCase("failure")) {
                    Toast.makeText(MobilActivity.this, response.message, Toast.LENGTH_LONG).show();
                }
            } else {
                // A null response means the call produced nothing usable, so a generic message is
                // shown.
                Toast.makeText(MobilActivity.this, "Unable to fetch data", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse response, String callName,
            String callerActivity) {
        onAsyncCompleteResponse(response, callName);
    }
    
    public void getIntentData(Intent intent) {
    	showNotification = intent.getIntExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.SHOW_NOTIFICATION),0);
    	CommonUtils.printLog("MOBILE NOTIFICATION :"+ showNotification);
		switch (showNotification) {
			case SHOW_NOTIFICATION:{
				if (intent.hasExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.MESSAGE))) {
					// A single push's text is saved as a customer support response; a list push
					// was already saved by FirebaseMessagingService and carries no text here.
					String message = intent.getStringExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.MESSAGE));
					// A missing or empty message is not saved, and the notifications fragment
					// still opens.
					if (message != null && message.length() > 0) {
						CommonDataHandler.getInstance().saveCustomerSupportResponse(message);
					}
				}
				showNotificationsFragement();
				break;
			}
			case SHOW_CUSTOMER_SUPPORT_NOTIFICATION:{
				// Customer support pushes open the same fragment without saving anything.
				showNotificationsFragement();
				break;
			}
		}
		// A schedule reminder (AlarmManagerBroadcastReceiver) opens the scheduled case.
		if (intent.getIntExtra("scheduleAlarm", 0) == 1) {
			String uid = intent.getStringExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
			Bundle bundle = new Bundle();
			bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID), uid);
			// The screen type is looked up from the uid, so the fragment gets both values its
			// arguments need.
			bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID), ScreenConfigHandler.getInstance().getScreenId(uid));
			ScreenFragment screenFragment = new ScreenFragment();
			screenFragment.setArguments(bundle);
			addFragement(screenFragment);
		}
	}
    
    @Override
	protected void onNewIntent(Intent intent) {
		// Uses the new intent directly, because getIntent() keeps returning the original launch
		// intent when setIntent is not called.
		getIntentData(intent);
		super.onNewIntent(intent);
	}
}
