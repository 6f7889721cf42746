/*
 * Describes one map zone: a name, id, color string, lock flag, the map Polygon drawn for it, and
 * two lists, one of LatLng points and one of Marker objects. The constructor empties the strings
 * and creates both lists, while the polygon stays null and the lock flag false until set. The two
 * lists are separate, so adding to one does not change the other.
 */
package com.evveza.corelib.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;

public class Zone {

    private String _name;
    private String _id;
    private String _color;
    private boolean _isLocked;

    private Polygon _polygon;

    private ArrayList<LatLng> _markersLatLng;
    private ArrayList<Marker> _markers;

    public Zone() {
        _name = "";
        _id = "";
        _color = "";

        _markersLatLng = new ArrayList<>();
        _markers = new ArrayList<>();
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getColor() {
        return _color;
    }

    public void setColor(String color) {
        this._color = color;
    }

    public boolean getIsLocked() {
        return _isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this._isLocked = isLocked;
    }

    public Polygon getPolygon() {
        return _polygon;
    }

    /**
     * Only the reference is stored; this class does not draw or remove the polygon itself.
     */
    public void setPolygon(Polygon polygon) {
        this._polygon = polygon;
    }

    public ArrayList<LatLng> getMarkersLatLng() {
        return _markersLatLng;
    }

    public void setMarkersLatLng(ArrayList<LatLng> markersLatLng) {
        this._markersLatLng = markersLatLng;
    }

    public void addMarkerLatLngInArray(LatLng latLng) {
        this._markersLatLng.add(latLng);
    }

    public ArrayList<Marker> getMarkers() {
        return _markers;
    }

    public void setMarkers(ArrayList<Marker> markers) {
        this._markers = markers;
    }

    public void addMarkerInArray(Marker marker) {
        this._markers.add(marker);
    }
}
