/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services). The
 * stand-in GoogleApiClient always connects, so none is ever made; the type is there for the
 * callers' OnConnectionFailedListener.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
