/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
