/*
 * Gson model of the nested payload inside a server reply, holding whichever blocks the call
 * returns. These include zones, applications, field visits, masters and their metadata map, system
 * settings, notifications, data points, receipt configuration, a document master, list and screen
 * configuration and an amortization result. Ids and totals are held as strings. screens is private
 * and amortresponse is package-private, so code outside the package reaches them only through
 * their getters and setters.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.model.Documents.DocumentMaster;
import com.evveza.corelib.model.Module.AmortBean;
import com.evveza.corelib.pojoclasses.DataPoint;
import com.evveza.corelib.pojoclasses.FieldVisit;
import com.evveza.corelib.pojoclasses.ListConfig;
import com.evveza.corelib.pojoclasses.ReceiptConfig;
import com.evveza.corelib.pojoclasses.Screens;
import com.evveza.corelib.pojoclasses.ZoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Response {

    @SerializedName("zones")
    public ArrayList<ZoneData> zones;

    @SerializedName("applications")
    public ArrayList<Applications> applications;

    @SerializedName("fieldVisits")
    public ArrayList<FieldVisit> fieldVisits;

    /**
     * Each list element is a map from a String key to a list of Masters.MasterValue entries, and
     * one reply can hold several such maps.
     */
    @SerializedName("Masters")
    public List<Map<String, List<Masters.MasterValue>>> Masters;

    /**
     * Typed as a flat String-to-String map, so this field does not use the MasterMetaData class
     * despite sharing its name.
     */
    @SerializedName("MasterMetaData")
    public HashMap<String, String> MasterMetaData;

    @SerializedName("SystemSettings")
    public Map<String, String> systemsettings;

    @SerializedName("notifications")
    public ArrayList<Notification> notifications;

    @SerializedName("datapoints")
    public ArrayList<DataPoint> datapoints;

    @SerializedName("applicant_id")
    public String applicant_id;

    @SerializedName("uid")
    public String uid;

    @SerializedName("application_id")
    public String application_id;

    @SerializedName("screenid")
    public String screenid;

    @SerializedName("tab_id")
    public String tab_id;

    @SerializedName("addtolist")
    public String addtolist;

    @SerializedName("fullsync")
    public String fullsync;

    @SerializedName("dealirr")
    public String dealirr;

    @SerializedName("totfinval")
    public String totfinval;

    @SerializedName("totassetval")
    public String totassetval;

    /**
     * Both this field and receiptNumbers use the pojoclasses ReceiptConfig type, not the
     * Receiptconfig class of this package.
     */
    @SerializedName("ReceiptConfig")
    public ArrayList<ReceiptConfig> receiptconfig;

    @SerializedName("receiptNumbers")
    public ArrayList<ReceiptConfig> receiptNumbers;

    @SerializedName("documentMaster")
    public DocumentMaster documentMaster;

    /**
     * No access modifier, so only this package sees the field directly; the accessors below serve
     * other callers.
     */
    @SerializedName("amortresponse")
    AmortBean amortresponse;

    public ArrayList<ListConfig> getListConfig() {
        return listConfig;
    }

    public void setListConfig(ArrayList<ListConfig> listConfig) {
        this.listConfig = listConfig;
    }

    @SerializedName("ListConfig")
    public ArrayList<ListConfig> listConfig;

    /**
     * The JSON key notification_id is stored in a field named allocation_time.
     */
    @SerializedName("notification_id")
    public String allocation_time;

    @SerializedName("screens")
    private List<Screens> screens;

    public List<Screens> getScreens() {
        return screens;
    }

    public void setScreens(List<Screens> screens) {
        this.screens = screens;
    }

    public AmortBean getAmortresponse() {
        return amortresponse;
    }

    public void setAmortresponse(AmortBean amortresponse) {
        this.amortresponse = amortresponse;
    }
}
