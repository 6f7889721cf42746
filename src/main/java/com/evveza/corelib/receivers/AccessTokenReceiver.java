/*
 * Refreshes an access token when broadcast: if the network is up, it builds a SOAP request from
 * credentials held in memory and posts it on a PerformPostAsyncTask, with this receiver as the
 * listener. The reply comes back through onAsyncCompleteResponse, which passes it to
 * WebServiceMethods for parsing and saving. The request tag is the only link between the call and
 * its reply.
 */
package com.evveza.corelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evveza.corelib.async.PerformPostAsyncTask;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.utilityclasses.WebServiceMethods;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * This AccessTokenReceiver class is broadcast reciever class for Ping fedrate api
 */
public class AccessTokenReceiver extends BroadcastReceiver implements ServiceCallListener {

    /**
     * Kept from onReceive because the reply arrives later on the listener callback, which needs a
     * context to save the response.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // With no network nothing is sent, and no callback follows.
        if (CommonUtils.ifNetworkAvailable(context)) {
            callPingFederateApi();
        }
    }

    private void callPingFederateApi(){
        // Both values come from SharedPrefsManager's in-memory store, so they must have been put
        // there before this broadcast arrives.
        String username = SharedPrefsManager.getMemoryStringValue("ping_fed_uname");
        String password = SharedPrefsManager.getMemoryStringValue("ping_fed_passwd");
        String soapRequest = WebServiceMethods.createPingFedrateRequest(
                AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDERATE_CLIENT_ID),
                AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDERATE_GRANT_TYPE),
                username, password);

        // The PING_FEDARATE_CALL string is the request tag that the callback checks; the URL is
        // passed to execute.
        new PerformPostAsyncTask(this, context, false, null, AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_CALL), soapRequest).execute(AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_URL));
    }

    @Override
    public void onAsyncCompleteResponse(JsonResponse jresponse, String request) {
        // Replies with any other tag are ignored. The match is case-insensitive.
        if(request.equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.PING_FEDARATE_CALL))){
            WebServiceMethods.parseSavePingFedrateResponse(context, jresponse);
        }
    }

    /**
     * The extra id is ignored, so both callback forms handle the reply the same way.
     */
    @Override
    public void onAsyncCompleteResponse(JsonResponse jresponse, String request, String id) {
        onAsyncCompleteResponse(jresponse, request);
    }

}
