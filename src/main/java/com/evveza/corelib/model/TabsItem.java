/*
 * Flat JSON record for one tab or grid item, keyed by ids for the tab, grid, screen, application,
 * applicant and child tab, with the grid sequence, item id and value, and an error string. Every
 * field is a public string that Gson leaves null when its key is missing.
 */
package com.evveza.corelib.model;

import com.google.gson.annotations.SerializedName;

public class TabsItem {
    @SerializedName("_id")
    public String _id;

    @SerializedName("uid")
    public String uid;

    @SerializedName("tabid")
    public String tabid;

    @SerializedName("gridid")
    public String gridid;

    @SerializedName("screenid")
    public String screenid;

    @SerializedName("applicationid")
    public String applicationid;

    @SerializedName("applicantid")
    public String applicantid;

    @SerializedName("child_tabid")
    public String child_tabid;

    @SerializedName("grid_seq")
    public String grid_seq;

    @SerializedName("item_value")
    public String item_value;

    @SerializedName("item_id")
    public String item_id;

    @SerializedName("error")
    public String error;
}
