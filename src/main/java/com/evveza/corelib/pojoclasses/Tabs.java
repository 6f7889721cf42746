/*
 * Gson-mapped description of one tab: its id, name, icon and type, the repeat template, and the
 * mandatory, add-new and delete flags, all kept as the raw strings from the JSON, plus the subtabs
 * below it. Every getter returns the field exactly as parsed, with no defaults and no conversion
 * of the flags to booleans.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One tab of a screen's configuration, holding its subtabs.
 */
public class Tabs {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("type")
    private String type;
    @SerializedName("repeattemplate")
    private String repeattemplate;
    /**
     * The mandatory, add-new and delete flags stay text, so any "Y"/"N" style value arrives
     * unchanged.
     */
    @SerializedName("mandatory")
    private String mandatory;
    @SerializedName("allowaddNew")
    private String allowaddNew;
    @SerializedName("allowdelete")
    private String allowdelete;
    @SerializedName("subtabs")
    private ArrayList<SubTabs> subtabs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getRepeattemplate() {
        return repeattemplate;
    }

    public String getMandatory() {
        return mandatory;
    }

    public String getAllowaddNew() {
        return allowaddNew;
    }

    public String getAllowdelete() {
        return allowdelete;
    }

    /**
     * Unlike Sections.getFields, this returns null rather than an empty list when the JSON has no
     * subtabs key.
     */
    public ArrayList<SubTabs> getSubtabs() {
        return subtabs;
    }
}
