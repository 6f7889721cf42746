/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Play services): a marker that
 * GoogleMap.addMarker made. It keeps its position, title, icon and draggable flag; the map draws
 * it and moves it when it is dragged. Equal only to itself.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mDraggable;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
        mDraggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    /** Called by the map while the marker is dragged. */
    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
