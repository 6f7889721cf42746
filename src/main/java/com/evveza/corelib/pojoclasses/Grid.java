/*
 * Gson-mapped grid data: the grid id and its rows, each row a map from column id to value. Plain
 * getters and setters read or replace both fields, and the Gson names match the JSON keys "gridid"
 * and "data".
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * A grid's rows, each a map of column id to value.
 */
public class Grid {

    @SerializedName("gridid")
    private String gridid;
    @SerializedName("data")
    private List<Map<String, String>> data;

    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    /**
     * Keeps the given list itself rather than a copy, so rows the caller adds later show in this
     * grid.
     */
    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }
}
