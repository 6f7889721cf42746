/*
 * Gson-mapped zone as sent to or received from the server: its id, its name and its boundary
 * points, each point one string. Setters allow a zone to be built field by field before
 * serialising, and getters read a parsed one.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A zone as exchanged with the server: its id, name and points ("lat,lng" each).
 */
public class ZoneData {

    @SerializedName("zoneid")
    private String zoneId;
    @SerializedName("zonename")
    private String zoneName;
    @SerializedName("zonepoints")
    private ArrayList<String> zonePoints;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public ArrayList<String> getZonePoints() {
        return zonePoints;
    }

    /**
     * Stores the caller's list itself, so points added to it afterwards also change this zone.
     */
    public void setZonePoints(ArrayList<String> zonePoints) {
        this.zonePoints = zonePoints;
    }
}
