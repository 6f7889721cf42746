/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services): a
 * marker image, either a bitmap or a default pin of a hue. Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap mBitmap;
    final float mHue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        mBitmap = bitmap;
        mHue = hue;
    }

    /** The bitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The pin's hue (0 to 360) when there is no bitmap. */
    public float getHue() {
        return mHue;
    }
}
