/*
 * Gson model of one grid: its id and its rows, each row a map from column key to string value.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class Grids {

    @SerializedName("gridid")
    public String gridid;
    @SerializedName("data")
    public ArrayList<Map<String, String>> data;

}
