package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

/**
 * A user's last known position and contact details, as shown on the collector map. Latitude and
 * longitude are decimal text; onlineStatus is "online" or "offline".
 */
public class DataPoint {

    @SerializedName("username")
    private String username;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("onlineStatus")
    private String onlineStatus;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;

    public String getUsername() {
        return username;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
