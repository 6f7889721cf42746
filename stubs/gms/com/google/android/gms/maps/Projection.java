/*
 * Stand-in for com.google.android.gms.maps.Projection (Google Play services): converts between
 * positions and screen pixels of the map view, with a plain Web Mercator projection (a world of
 * 256 dp at zoom 0, doubling with each zoom level).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double EARTH_CIRCUMFERENCE_METRES = 40075016.686;
    private static final double MAX_LATITUDE = 85.05112878;

    private final double mWorldSize;
    private final double mOriginX;
    private final double mOriginY;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        mWorldSize = 256.0 * density * Math.pow(2.0, zoom);
        mOriginX = worldX(target.longitude) - width / 2.0;
        mOriginY = worldY(target.latitude) - height / 2.0;
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * mWorldSize;
    }

    private double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * mWorldSize;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) - mOriginX),
                (int) Math.round(worldY(location.latitude) - mOriginY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x + mOriginX) / mWorldSize;
        double y = (point.y + mOriginY) / mWorldSize;
        double longitude = x * 360.0 - 180.0;
        longitude = ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(latitude, longitude);
    }

    /** Pixels that a distance in metres covers at a latitude. */
    float metresToPixels(double metres, double latitude) {
        double metresPerPixel = EARTH_CIRCUMFERENCE_METRES * Math.cos(Math.toRadians(latitude))
                / mWorldSize;
        return (float) (metres / metresPerPixel);
    }
}
