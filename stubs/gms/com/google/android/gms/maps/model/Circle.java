/*
 * Stand-in for com.google.android.gms.maps.model.Circle (Google Play services): a circle that
 * GoogleMap.addCircle made and draws.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap mMap;
    private final LatLng mCenter;

    public Circle(GoogleMap map, LatLng center) {
        mMap = map;
        mCenter = center;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
