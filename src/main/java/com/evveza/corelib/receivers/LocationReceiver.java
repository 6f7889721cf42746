/*
 * Saves the device's location and time for a mark-complete request. Each broadcast records the uid
 * and, if flagged, the application, applicant and screen IDs, then builds and connects a fresh
 * client. When it connects, updates are requested and the last known fix is fed into
 * onLocationChanged at once. The first non-null fix while the flag is set is saved through
 * CommonDataHandler under the uid, the flag is cleared, and the client disconnects. A broadcast
 * without the flag just connects and disconnects.
 */
package com.evveza.corelib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This LocationReceiver class is broadcast receiver class for the GoogleApiClient.
 */
public class LocationReceiver extends BroadcastReceiver implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Volatile because location callbacks write it and getTimeAndLocation reads it. It is checked
     * for null before any save.
     */
    private volatile Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private Context mContext;
    private LocationRequest mLocationRequest;
    private boolean isMarkAsCompleteLocationRequest = false;
    private String application_id, applicant_id, screen_id;
    private String uid = null;

    /**
     * Builds no client; one is created only when onReceive runs.
     */
    public LocationReceiver() {
    }

    public LocationReceiver(Context context) {
        mContext = context;

        buildGoogleApiClient(mContext);
    }

    protected synchronized void buildGoogleApiClient(Context context) {
        // A receiver reused for a new broadcast first disconnects the client it already holds, so
        // the old connection does not stay open next to the new one.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for updates every 1000 ms at high accuracy, although the first usable fix of a
        // request ends them.
        mLocationRequest.setInterval(1000);

        // Connect the client.
        mGoogleApiClient.connect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Read before the extras check; getStringExtra gives null when the key is absent, and that
        // null becomes the save key.
        uid = intent.getStringExtra(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        buildGoogleApiClient(mContext);

        if (intent.getExtras() != null) {
            // Bundle.getBoolean returns false for a missing key, so an intent without it is
            // treated as no request.
            isMarkAsCompleteLocationRequest = intent.getExtras().getBoolean(AppConstants.getParamString(AppConstants.GlobalParamEnum.MARK_AS_COMPLETE_LOCATION));
            if (isMarkAsCompleteLocationRequest) {
                application_id = intent.getExtras().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICATION_ID));
                applicant_id = intent.getExtras().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.APPLICANT_ID));
                screen_id = intent.getExtras().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.SCREEN_TYPE_ID));
            }
        }
    }

    /**
     * Saves the first fix of a mark-complete request; the client is then disconnected, which also
     * ends the updates. Without a request there is nothing to wait for.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation != null && isMarkAsCompleteLocationRequest) {
            // Saves the text from getTimeAndLocation, which needs mCurrentLocation to be non-null,
            // as checked just above.
            CommonDataHandler.getInstance().saveMarkAsCompleteLocationAndTime(uid, getTimeAndLocation().toString());
            isMarkAsCompleteLocationRequest = false;
            application_id = "";
            applicant_id = "";
            screen_id = "";
        }
        // Also runs right after a save, because the flag was just cleared.
        if (!isMarkAsCompleteLocationRequest) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Shows the failure text to the user, then drops the client so it does not keep trying.
        Toast.makeText(mContext, connectionResult.toString(), Toast.LENGTH_LONG).show();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Returns early if the client is no longer connected by the time this callback runs, so no
        // updates are requested.
        if (!mGoogleApiClient.isConnected()) {
            return;
        }
        //Request location updates with the LocationRequest
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        // This can be null right after connecting. In that case nothing is saved yet, and the
        // first update saves it.
        onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient));
    }

    //Get Time and location value
    private StringBuilder getTimeAndLocation(){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        // The pattern has one space, so replace turns "dd-MM-yyyy HH:mm" into "dd-MM-yyyy,HH:mm".
        StringBuilder timeLatLngValueTemp = new StringBuilder(sdf.format(cal.getTime()).toString().replace(" ", ","));

        // Adds latitude and longitude, giving four comma-separated parts; for example a fix at
        // 12.5, 77.25 ends in ",12.5,77.25".
        return timeLatLngValueTemp.append("," + mCurrentLocation.getLatitude()).append("," + mCurrentLocation.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

}
