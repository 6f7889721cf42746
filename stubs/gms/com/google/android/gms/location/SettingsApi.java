/*
 * Stand-in for com.google.android.gms.location.SettingsApi (Google Play services): the
 * location-settings check. With no Play services to change settings, it answers "satisfied".
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
            LocationSettingsRequest request) {
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.SUCCESS)));
    }
}
