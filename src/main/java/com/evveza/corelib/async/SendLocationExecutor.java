/*
 * Runs a repeating location-capture loop on the main thread for as long as the service lives. Each
 * tick calls trackLocation, which saves the current fix only if it has moved past the distance
 * threshold. The tick then re-posts itself after the configured number of minutes. The last saved
 * point is kept in shared preferences so that later ticks compare against it. The tick interval
 * and the distance threshold are both read through getSetting on every tick.
 */
package com.evveza.corelib.async;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evveza.corelib.custom.LocationProvider;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Location tracking, started and stopped by the drawer's tracking switch. Every
 * captureLocationAfterMinute minutes (system setting, default 30) the location is added to the
 * day's tracked_location record when it is more than captureOnlyMoreThanDistance metres (default
 * 5) from the last tracked point.
 */
public class SendLocationExecutor extends Service {

    /**
     * Non-null only while the loop is scheduled, and onStartCommand uses that to start only one
     * loop.
     */
    private Handler mHandler;

    private final Runnable captureLocation = new Runnable() {
        @Override
        public void run() {
            trackLocation();
            int minutes = getSetting(AppConstants.GlobalParamEnum.LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE,
                    AppConstants.GlobalParamEnum.DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_MINUTE);
            // A setting of 0 or less is raised to one minute, so "0" gives a 60000 ms delay rather
            // than a busy loop.
            mHandler.postDelayed(this, Math.max(1, minutes) * 60 * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The switch applies tracking on every redraw; a running capture loop is kept.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(captureLocation);
        }
        // If the system kills the process, it recreates the service, and a fresh instance with a
        // null handler starts the loop again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // The pending tick must be removed before the handler is dropped, because otherwise it
            // would still run and call postDelayed on a null handler.
            mHandler.removeCallbacks(captureLocation);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void trackLocation() {
        Location location = new LocationProvider().getLocation();
        if (location == null) {
            // Without a fix the tick saves nothing, and the loop still re-posts itself.
            return;
        }
        String previousLatitude = SharedPrefsManager.getStringValue(this, SharedPrefsManager.PREVIOUS_TRACKED_LATITUDE);
        String previousLongitude = SharedPrefsManager.getStringValue(this, SharedPrefsManager.PREVIOUS_TRACKED_LONGITUDE);
        // When no point has been saved yet, the first fix is always recorded.
        if (previousLatitude.length() > 0 && previousLongitude.length() > 0) {
            float[] distance = new float[1];
            Location.distanceBetween(Double.parseDouble(previousLatitude), Double.parseDouble(previousLongitude),
                    location.getLatitude(), location.getLongitude(), distance);
            // A move exactly equal to the threshold is skipped, because the test is "<=".
            if (distance[0] <= getSetting(AppConstants.GlobalParamEnum.LOCATION_CAPTURE_MIN_DISTANCE_IN_METER,
                    AppConstants.GlobalParamEnum.DEFAULT_LOCATION_CAPTURE_MIN_DISTANCE_IN_METER)) {
                return;
            }
        }
        // The stored point is updated before saving, so the next tick measures from this fix.
        SharedPrefsManager.saveValue(this, SharedPrefsManager.PREVIOUS_TRACKED_LATITUDE, "" + location.getLatitude());
        SharedPrefsManager.saveValue(this, SharedPrefsManager.PREVIOUS_TRACKED_LONGITUDE, "" + location.getLongitude());
        AllocationHandler.getInstance().saveTrack(AppConstants.getParamString(AppConstants.GlobalParamEnum.TRACKED_LOCATION),
                getTrackDate(), CommonUtils.getDateTimeAndLocation().toString());
    }

    /**
     * The system setting named by the param, else the default param.
     */
    private int getSetting(AppConstants.GlobalParamEnum setting, AppConstants.GlobalParamEnum defaultValue) {
        try {
            String value = CommonDataHandler.getInstance().getSettingFieldValue(AppConstants.getParamString(setting));
            if (value != null && value.trim().length() > 0) {
                // A blank or unparsable value, such as "abc", falls through to the default.
                return Integer.parseInt(value.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppConstants.getParamInt(defaultValue);
    }

    /**
     * The day key the track is kept under, written as clearTrack writes it (+05:30 day, "d-M-yyyy").
     */
    private String getTrackDate() {
        Calendar rightNow = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Adding 330 minutes turns 20:00 GMT into 01:30 on the following day, so the key names
        // that day. MONTH is zero-based, which is why it is incremented.
        rightNow.setTimeInMillis(rightNow.getTimeInMillis() + (330 * 60 * 1000));
        return rightNow.get(Calendar.DAY_OF_MONTH) + "-" + (rightNow.get(Calendar.MONTH) + 1) + "-"
                + rightNow.get(Calendar.YEAR);
    }
}
