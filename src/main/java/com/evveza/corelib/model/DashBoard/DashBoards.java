/*
 * Top-level dashboard payload: a title and a list of DashBoard objects under the JSON key
 * "DashBoard". The constructor starts with an empty title and an empty list, so missing JSON keys
 * do not leave nulls.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DashBoards implements Serializable {

    @SerializedName("dashboardTitle")
    private String _dashboardTitle;

    @SerializedName("DashBoard")
    private ArrayList<DashBoard> _dashboard;

    public DashBoards(){
        _dashboardTitle = "";
        _dashboard = new ArrayList<>();
    }

    public String getDashboardTitle() {
        return _dashboardTitle;
    }

    public void setDashboardTitle(String dashboardTitle) {
        this._dashboardTitle = dashboardTitle;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<DashBoard> getDashboard() {
        return _dashboard;
    }

    public void setDashboard(ArrayList<DashBoard> dashboard) {
        this._dashboard = dashboard;
    }
}
