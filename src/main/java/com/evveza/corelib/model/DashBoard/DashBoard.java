/*
 * Holds one dashboard as Gson maps it from JSON: a header, template, list item, list menu and
 * index strings, and an ordered list of DashBoardSection objects that carry the chart data. Gson
 * uses the no-arg constructor, which seeds every string with "" and the section list with an empty
 * list, so keys missing from the JSON leave empty values rather than nulls. Getters hand out the
 * stored references and setters replace them.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DashBoard implements Serializable {

    @SerializedName("templateId")
    private String _templateId;

    @SerializedName("listItemId")
    private String _listItemId;

    @SerializedName("listMenuId")
    private String _listMenuId;

    @SerializedName("header")
    private String header;

    @SerializedName("index")
    private String _index;

    @SerializedName("dashBoardSections")
    private ArrayList<DashBoardSection> _dashboardSections;

    public DashBoard() {
        header = "";
        _templateId = "";
        _listItemId = "";
        _listMenuId = "";
        _index = "";

        _dashboardSections = new ArrayList<>();
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTemplateId() {
        return _templateId;
    }

    public void setTemplateId(String templateId) {
        this._templateId = templateId;
    }

    /**
     * Returns the live list, so adding or removing sections through it changes this dashboard.
     */
    public ArrayList<DashBoardSection> getDashboardSections() {
        return _dashboardSections;
    }

    public void setDashboardSections(ArrayList<DashBoardSection> dashboardSections) {
        this._dashboardSections = dashboardSections;
    }

    public String getListItemId() {
        return _listItemId;
    }

    public void setListItemId(String listItemId) {
        this._listItemId = listItemId;
    }

    public String getListMenuId() {
        return _listMenuId;
    }

    public void setListMenuId(String listMenuId) {
        this._listMenuId = listMenuId;
    }

    public String getIndex() {
        return _index;
    }

    public void setIndex(String index) {
        this._index = index;
    }
}
