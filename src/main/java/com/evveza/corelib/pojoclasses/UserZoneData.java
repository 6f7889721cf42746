package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

/**
 * A subordinate user and the zones (a comma list of zone names) attached to the user.
 */
public class UserZoneData {

    @SerializedName("username")
    private String username;
    @SerializedName("zoneid")
    private String zoneId;
    @SerializedName("latlong")
    private String latlong;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getLatlong() {
        return latlong;
    }

    public void setLatlong(String latlong) {
        this.latlong = latlong;
    }
}
