/*
 * Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services): an outline
 * that GoogleMap.addPolygon made and draws.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polygon {

    private final GoogleMap mMap;

    public Polygon(GoogleMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
