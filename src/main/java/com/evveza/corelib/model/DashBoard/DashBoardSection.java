/*
 * Models one section of a dashboard: its id, chart type, title and subtitle, a drill-down source,
 * column headers, sub-headers, and a grid of cells in which each inner list is one row of
 * DashBoardCellDetail values. Gson fills it through the no-arg constructor, which leaves every
 * string empty, every list empty and the default flag "false". The copy constructor makes new
 * header, sub-header and cell objects so the copy can be edited without touching the source.
 * Getters return the live lists and setters replace them by reference.
 */
package com.evveza.corelib.model.DashBoard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DashBoardSection implements Serializable {

    @SerializedName("sectionId")
    private String _sectionId;

    @SerializedName("chartType")
    private String _chartType;

    @SerializedName("sectionTitle")
    private String _sectionTitle;

    @SerializedName("sectionSubTitle")
    private String _sectionSubTitle;

    @SerializedName("drillDownSource")
    private String _drillDownSource;

    @SerializedName("dashboardHeaders")
    private ArrayList<DashBoardHeader> _dashboardMainHeaders;

    @SerializedName("dashboardSubHeaders")
    private ArrayList<DashBoardSubHeader> _dashboardSubHeaders;

    /**
     * Outer list holds rows and each inner list holds the cells of one row, read from the JSON key
     * "dashboardValues".
     */
    @SerializedName("dashboardValues")
    private ArrayList<ArrayList<DashBoardCellDetail>> _dashboardDetails;

    /**
     * Kept as a string, not a boolean; both constructors set it to "false".
     */
    @SerializedName("default")
    private String _default;

    public DashBoardSection(){
        _sectionId = "";
        _chartType = "";
        _sectionTitle = "";
        _sectionSubTitle = "";
        _drillDownSource = "";
        _dashboardMainHeaders = new ArrayList<>();
        _dashboardSubHeaders = new ArrayList<>();
        _dashboardDetails = new ArrayList<>();
        _default = "false";
    }

    /**
     * Builds fresh lists and fresh header, sub-header and cell objects, so adding, removing or
     * replacing entries in the copy leaves the source untouched.
     */
    public DashBoardSection(DashBoardSection dashBoardSection){

        this._sectionId = dashBoardSection._sectionId;
        this._chartType = dashBoardSection._chartType;
        this._sectionTitle = dashBoardSection._sectionTitle;
        this._sectionSubTitle = dashBoardSection._sectionSubTitle;
        this._drillDownSource = dashBoardSection._drillDownSource;
        this._dashboardMainHeaders = new ArrayList<>();
        this._dashboardSubHeaders = new ArrayList<>();
        // The copy starts with "false" whatever the source holds, so a copied section is not
        // marked default until setDefault is called.
        this._default = "false";

        for(DashBoardHeader dashboardHeader : dashBoardSection._dashboardMainHeaders)
            this._dashboardMainHeaders.add(new DashBoardHeader(dashboardHeader));

        for(DashBoardSubHeader dashBoardSubHeader : dashBoardSection._dashboardSubHeaders)
            this._dashboardSubHeaders.add(new DashBoardSubHeader(dashBoardSubHeader));

        this._dashboardDetails = new ArrayList<>();
        // Example: a source with two rows of three cells yields two new row lists, each holding
        // three new DashBoardCellDetail objects in the same order.
        for(ArrayList<DashBoardCellDetail> temp_dashboardCellDetails : dashBoardSection._dashboardDetails){
            ArrayList<DashBoardCellDetail> dashboardCellDetails = new ArrayList<>();

            for(DashBoardCellDetail dashboardCellDetail : temp_dashboardCellDetails)
                dashboardCellDetails.add(new DashBoardCellDetail(dashboardCellDetail));

            this._dashboardDetails.add(dashboardCellDetails);
        }
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String isDefault) {
        this._default = isDefault;
    }

    public String getChartType() {
        return _chartType;
    }

    public void setChartType(String chartType) {
        this._chartType = chartType;
    }

    public String getTitle() {
        return _sectionTitle;
    }

    public void setTitle(String title) {
        this._sectionTitle = title;
    }

    public String getSubTitle(){
        return _sectionSubTitle;
    }

    public void setSubTitle(String subtitle){
        _sectionSubTitle = subtitle;
    }

    public ArrayList<DashBoardHeader> getDashboardMainHeaders() {
        return _dashboardMainHeaders;
    }

    public void setDashboardMainHeaders(ArrayList<DashBoardHeader> dashboardMainHeaders) {
        this._dashboardMainHeaders = dashboardMainHeaders;
    }

    /**
     * Returns the live row list, so edits made through it change this section.
     */
    public ArrayList<ArrayList<DashBoardCellDetail>> getDashboardDetails() {
        return _dashboardDetails;
    }

    public void setDashboardDetails(ArrayList<ArrayList<DashBoardCellDetail>> dashboardDetails) {
        this._dashboardDetails = dashboardDetails;
    }

    public ArrayList<DashBoardSubHeader> get_dashboardSubHeaders() {
        return _dashboardSubHeaders;
    }

    public void setDashboardSubHeaders(ArrayList<DashBoardSubHeader> dashboardSubHeaders) {
        this._dashboardSubHeaders = dashboardSubHeaders;
    }

    public String getDrillDownSource() {
        return _drillDownSource;
    }

    public String getSectionId() {
        return _sectionId;
    }

    public void setSectionId(String sectionId) {
        this._sectionId = sectionId;
    }
}
