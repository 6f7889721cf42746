/*
 * Gson holder for one grid's settings and its column list, filled from the JSON keys named in each
 * @SerializedName. The getters and setters only read and write the fields.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridsConfig {

    @SerializedName("name")
    private String name;
    /**
     * colcount is a string and is never checked against columns, so a colcount of "3" with two
     * Columns entries is accepted as it is.
     */
    @SerializedName("colcount")
    private String colcount;
    @SerializedName("display")
    private String display;
    /**
     * editable, mandatory and showsummary are strings too, so a JSON boolean arrives as the text
     * "true" or "false" and must be compared as text.
     */
    @SerializedName("editable")
    private String editable;
    @SerializedName("mandatory")
    private String mandatory;
    @SerializedName("type")
    private String type;
    @SerializedName("displaywhen")
    private String displaywhen;
    @SerializedName("showsummary")
    private String showsummary;

    @SerializedName("gridid")
    private String gridid;

    /**
     * Null when the JSON has no columns key. getColumns returns this list itself, so changes made
     * through it change this object.
     */
    @SerializedName("columns")
    private List<Columns> columns;

    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColcount() {
        return colcount;
    }

    public void setColcount(String colcount) {
        this.colcount = colcount;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDisplaywhen() {
        return displaywhen;
    }

    public void setDisplaywhen(String displaywhen) {
        this.displaywhen = displaywhen;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getShowsummary() {
        return showsummary;
    }

    public void setShowsummary(String showsummary) {
        this.showsummary = showsummary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Columns> getColumns() {
        return columns;
    }

    public void setColumns(List<Columns> columns) {
        this.columns = columns;
    }

}
