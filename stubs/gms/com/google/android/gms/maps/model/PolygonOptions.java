/*
 * Stand-in for com.google.android.gms.maps.model.PolygonOptions (Google Play services): what a
 * polygon outline is made from. Setters chain.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub holds only the outline points and stroke, while the public class also takes a fill
 * colour and holes.
 */
public final class PolygonOptions {

    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mStrokeColor = 0xff000000;
    private float mStrokeWidth = 10f;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
