package com.evveza.corelib.custom;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evveza.corelib.app.BaseApplication;

/**
 * The device's last known location, for the coordinates sent with requests and saved with
 * documents.
 */
public class LocationProvider {

    public LocationProvider() {
    }

    /**
     * The newest last-known fix of the enabled providers; null without one or without the
     * location permission.
     */
    public Location getLocation() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return best;
    }
}
