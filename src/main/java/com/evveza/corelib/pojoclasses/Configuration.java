/*
 * Gson-mapped holder of a screen's tab list; getTabs gives the parsed list, or null when the JSON
 * has no tabs key.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tabs of a screen.
 */
public class Configuration {

    @SerializedName("tabs")
    private List<Tabs> tabs;

    public List<Tabs> getTabs() {
        return tabs;
    }
}
