/*
 * Response counterpart of ZoneRequest: on top of the fields inherited from CommonResponse, Gson
 * fills the private "users" and "zones" lists from the JSON. The accessors return and store those
 * same list references, and a missing key leaves the list null.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.CommonResponse;
import com.evveza.corelib.pojoclasses.UserZoneData;
import com.evveza.corelib.pojoclasses.ZoneData;

import java.util.ArrayList;

public class ZoneResponse extends CommonResponse {

    @SerializedName("users")
    private ArrayList<UserZoneData> users;

    @SerializedName("zones")
    private ArrayList<ZoneData> zones;

    public ArrayList<ZoneData> getZones() {
        return zones;
    }

    public void setZones(ArrayList<ZoneData> zones) {
        this.zones = zones;
    }

    public ArrayList<UserZoneData> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserZoneData> users) {
        this.users = users;
    }

}
