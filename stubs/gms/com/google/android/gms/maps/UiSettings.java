/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Play services): the map's zoom
 * buttons are drawn and work while they are enabled.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap mMap;
    boolean mZoomControlsEnabled;

    UiSettings(GoogleMap map) {
        mMap = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
        mMap.redraw();
    }
}
