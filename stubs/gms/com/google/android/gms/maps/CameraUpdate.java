/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services): a camera move
 * made by CameraUpdateFactory and carried out by GoogleMap.animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
