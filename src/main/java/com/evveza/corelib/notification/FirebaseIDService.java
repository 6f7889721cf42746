/*
 * Runs when Firebase issues or refreshes this device's instance token. It stores the new token as
 * the registration id in shared preferences and then sends a local broadcast with the
 * REGISTRATION_COMPLETE action that carries both the new id and the id stored before.
 */
package com.evveza.corelib.notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.SharedPrefsManager;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = FirebaseIDService.class.getSimpleName();

    /**
     * To be called once token is generated or refreshed.
     * Stores the new Registration ID and broadcasts it together with the old one.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String newToken = FirebaseInstanceId.getInstance().getToken();
        // Must be read before the save on the next line. Otherwise the old-id extra would hold the
        // new token.
        String oldRegistId = SharedPrefsManager.getStringValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.REG_ID));
        SharedPrefsManager.saveValue(this, AppConstants.getParamString(AppConstants.GlobalParamEnum.REG_ID), newToken);
        Intent registerComplete = new Intent();
        registerComplete.setAction(AppConstants.getParamString(AppConstants.GlobalParamEnum.REGISTRATION_COMPLETE));
        registerComplete.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.REG_ID), newToken);
        registerComplete.putExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.OLD_REG_ID), oldRegistId);
        // LocalBroadcastManager delivers only inside this app's process, to receivers registered
        // for the REGISTRATION_COMPLETE action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registerComplete);
    }
}
