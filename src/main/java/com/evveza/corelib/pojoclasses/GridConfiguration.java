/*
 * Gson wrapper for a JSON object whose gridconfig array is read into a list of GridsConfig
 * entries.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridConfiguration {

    @SerializedName("gridconfig")
    private List<GridsConfig> gridconfig;

    public List<GridsConfig> getGridconfig() {
        return gridconfig;
    }

    public void setGridconfig(List<GridsConfig> gridconfig) {
        this.gridconfig = gridconfig;
    }

    /**
     * Each entry prints in Object's default form, because GridsConfig defines no toString.
     */
    @Override
    public String toString() {
        return "GridConfiguration{" +
                "gridconfig=" + gridconfig +
                '}';
    }
}
