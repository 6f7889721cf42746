/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResult (Google Play services).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Unlike the Play services class, which also offers getLocationSettingsStates(), this stub carries
 * only the status.
 */
public final class LocationSettingsResult {

    private final Status mStatus;

    LocationSettingsResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
