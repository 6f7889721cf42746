/*
 * Request body that adds zone and user-zone lists to whatever JsonLoginRequest already serialises;
 * Gson reads the private fields directly under the keys "zones" and "users", and the setters keep
 * the caller's list references without copying them.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.ZoneData;

import java.util.ArrayList;

public class ZoneRequest extends JsonLoginRequest {

    @SerializedName("zones")
    private ArrayList<ZoneData> zones;

    @SerializedName("users")
    private ArrayList<UserZoneData> users;

    public ArrayList<UserZoneData> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserZoneData> users) {
        this.users = users;
    }

    public ArrayList<ZoneData> getZones() {
        return zones;
    }

    public void setZones(ArrayList<ZoneData> zones) {
        this.zones = zones;
    }
}
