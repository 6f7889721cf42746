/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services): a line that
 * GoogleMap.addPolyline made and draws. The callers keep no use for it beyond the map's clear().
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    public Polyline() {
    }
}
