package com.evveza.corelib.model.Module;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The server's answer to an amortisation request: the result, the calculated field values of the
 * tab and sub-tab named, the schedule rows (AMORT) and an error message on failure.
 */
public class AmortBean {

    @SerializedName("result")
    private String result;
    @SerializedName("fields")
    private HashMap<String, String> fields;
    @SerializedName("tabid")
    private String tabid;
    @SerializedName("child_tabid")
    private String child_tabid;
    @SerializedName("tab_seq")
    private String tab_seq;
    @SerializedName("AMORT")
    private List<HashMap<String, String>> AMORT;
    @SerializedName("errorMsg")
    private String errorMsg;

    public String getResult() {
        return result;
    }

    public HashMap<String, String> getFields() {
        return fields;
    }

    public String getTabid() {
        return tabid;
    }

    public String getChild_tabid() {
        return child_tabid;
    }

    public String getTab_seq() {
        return tab_seq;
    }

    public List<HashMap<String, String>> getAMORT() {
        return AMORT;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
