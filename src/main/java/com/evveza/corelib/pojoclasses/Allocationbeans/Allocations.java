/*
 * Holds one allocation record for JSON: Jackson skips unknown keys when reading and leaves out
 * null fields when writing, and the Gson @SerializedName keys are the same as the field names. It
 * carries the fullsync, screen and address strings, a nested Data object, a map of inline field
 * values, and the uid, application and applicant IDs.
 */
package com.evveza.corelib.pojoclasses.Allocationbeans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.Data;

import java.util.HashMap;

/**
 * An allocation of records.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Allocations {

    @SerializedName("fullsync")
    private String fullsync;

    @SerializedName("screenid")
    private String screenid;

    @SerializedName("address")
    private String address;

    @SerializedName("data")
    private Data data;

    /**
     * Not created on demand: getInlinefields returns null until the JSON carries the key or
     * setInlinefields is called.
     */
    @SerializedName("inlinefields")
    private HashMap<String,String> inlinefields;

    /**
     * These three ID fields are public, so callers may write them directly or through the setters;
     * both change the same field.
     */
    @SerializedName("uid")
    public String uid;

    @SerializedName("applicationid")
    public String applicationid;

    @SerializedName("applicantid")
    public String applicantid;

    public String getFullsync() {
        return fullsync;
    }

    public void setFullsync(String fullsync) {
        this.fullsync = fullsync;
    }

    public String getScreenid() {
        return screenid;
    }

    public void setScreenid(String screenid) {
        this.screenid = screenid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public HashMap<String, String> getInlinefields() {
        return inlinefields;
    }

    public void setInlinefields(HashMap<String, String> inlinefields) {
        this.inlinefields = inlinefields;
    }

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public String getApplicantid() {
        return applicantid;
    }

    public void setApplicantid(String appliantid) {
        this.applicantid = appliantid;
    }

}
