/*
 * Holds one list entry: a string map of list fields, identifiers, a selection flag, and phone,
 * email, address and schedule lists of string maps. Status, schedule and application tag live
 * inside listFields under fixed keys rather than in fields of their own. Equality and hashing use
 * only uid. The first-error tab position and sub-tab id are worked out on each read from the
 * stored application-level error JSON, falling back to the values set directly.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.webservices.Applications;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListData implements Serializable {

    /**
     * Fallback for getFirstErrorTabPosition, -1 until set, used only when the error JSON gives no
     * usable position.
     */
    private int firstErrorTabPosition = -1;
    private String firstErrorSubTabId = null;
    /**
     * Created empty so setListFields and the status, schedule and tag accessors work before any
     * data is added. Gson replaces it with the parsed map when the JSON has listFields.
     */
    @SerializedName("listFields")
    private HashMap<String, String> listFields
            = new HashMap<String, String>();
    @SerializedName("date")
    private String date;
    @SerializedName("screenName")
    private String screenName;
    @SerializedName("tag")
    private String tag;
    @SerializedName("uid")
    private String uid;

    @SerializedName("screenid")
    private String screen_id;

    @SerializedName("applicationid")
    private String applicationid;

    @SerializedName("applicantid")
    private String applicantid;

    public List<Map<String, String>> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<Map<String, String>> phoneList) {
        this.phoneList = phoneList;
    }

    public List<Map<String, String>> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<Map<String, String>> emailList) {
        this.emailList = emailList;
    }

    public List<Map<String, String>> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Map<String, String>> addressList) {
        this.addressList = addressList;
    }

    public List<Map<String, String>> getShcheduleList() {
        return shcheduleList;
    }

    public void setShcheduleList(List<Map<String, String>> shcheduleList) {
        this.shcheduleList = shcheduleList;
    }

    private boolean selected;

    private String appLevelErrorJson;


    private List<Map<String, String>> phoneList;

    private List<Map<String, String>> emailList;

    private List<Map<String, String>> addressList;

    private List<Map<String, String>> shcheduleList;



    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getApplicantid() {
        return applicantid;
    }

    public void setApplicantid(String applicantid) {
        this.applicantid = applicantid;
    }


    public String getScreen_id() {
        return screen_id;
    }

    public void setScreen_id(String screen_id) {
        this.screen_id = screen_id;
    }

    public String getStatus() {
        return getListFields().get("status");
    }

    public void setStatus(String status) {
        getListFields().put("status", status);
    }

    /**
     * The schedule is the listFields value under the key _date, which is distinct from the date
     * field.
     */
    public String getSchedule() {
        return getListFields().get("_date");
    }

    public void setSchedule(String schedule) {
        getListFields().put("_date", schedule);
    }

    public String getApplicationTag() {
        return getListFields().get("_tag");
    }

    public void setApplicationTag(String applicationTag) {
        getListFields().put("_tag", applicationTag);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Adds or replaces one entry; it does not swap out the whole map, despite its setter-style
     * name.
     */
    public void setListFields(String listFieldIndex, String listFieldValue) {
        listFields.put(listFieldIndex, listFieldValue);
    }

    public HashMap<String, String> getListFields() {
        return listFields;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Requires uid to be set, since a null uid throws NullPointerException here. equals likewise
     * needs the other object's uid to be non-null.
     */
    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        System.out.println("In equals");
        // Two entries with the same uid are equal whatever their other fields, so a HashSet keeps
        // only the first one added.
        if (o instanceof ListData) {
            return ((ListData) o).uid.equals(uid);
        } else {
            return false;
        }
    }

    public int getFirstErrorTabPosition() {
        int localTabPos = this.firstErrorTabPosition;
        try {
            // The error JSON is parsed again on every call. Any exception from parsing or from
            // parseInt is printed, and the stored fallback is returned.
            Applications.ApplicationErrorJson applicationErrorJson = CommonUtils.getApplicationErrorJson(getAppLevelErrorJson());

            if (applicationErrorJson != null && applicationErrorJson.firstErrorTabPosition != null && applicationErrorJson.firstErrorTabPosition.length() > 0) {
                // The length check runs before trim. So " 2 " yields 2, while "   " passes the
                // check, trims to an empty string, throws NumberFormatException and falls back to
                // the stored value.
                localTabPos = Integer.parseInt(applicationErrorJson.firstErrorTabPosition.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return localTabPos;
    }


    public String getAppLevelErrorJson() {
        return appLevelErrorJson;
    }

    public void setAppLevelErrorJson(String appLevelErrorJson) {
        this.appLevelErrorJson = appLevelErrorJson;
    }


    public String getFirstErrorSubTabId() {
        String localSubTabId = this.firstErrorSubTabId;
        try {
            Applications.ApplicationErrorJson applicationErrorJson = CommonUtils.getApplicationErrorJson(getAppLevelErrorJson());
            if (applicationErrorJson != null && applicationErrorJson.firstErrorSubTabId != null && applicationErrorJson.firstErrorSubTabId.length() > 0) {
                // Unlike the tab position, a blank id such as "   " is not rejected: it passes the
                // length check and is returned trimmed, as an empty string.
                localSubTabId = (applicationErrorJson.firstErrorSubTabId.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return localSubTabId;
    }

    public void setFirstErrorSubTabId(String firstErrorSubTabId) {
        this.firstErrorSubTabId = firstErrorSubTabId;
    }

    /**
     * A value set here is overridden whenever the error JSON supplies a parsable
     * firstErrorTabPosition.
     */
    public void setFirstErrorTabPosition(int firstErrorTabPosition) {
        this.firstErrorTabPosition = firstErrorTabPosition;
    }
}
