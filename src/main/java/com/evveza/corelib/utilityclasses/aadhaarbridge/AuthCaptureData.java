/*
 * Holds one authentication capture request as a Gson bean whose five fields map to the JSON keys
 * pid, modality, demo-info, txn-id and consent, several of which differ from the Java field names.
 * Every field carries @Expose, so each one is still written when Gson is built to serialize only
 * exposed fields.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthCaptureData extends AbstractCaptureData {


    @SerializedName("pid")
    @Expose
    private Pid pid;

    @SerializedName("modality")
    @Expose
    private Modalities modalities;

    @SerializedName("demo-info")
    @Expose
    private DemographicsInfo demoInfo;

    @SerializedName("txn-id")
    @Expose
    private String txnId;

    /**
     * Gson writes the enum constant name, so this becomes "Y" or "N", and with default settings it
     * is left out while null.
     */
    @SerializedName("consent")
    @Expose
    private ConsentType consent;

    public Pid getPid() {
        return pid;
    }

    public void setPid(Pid pid) {
        this.pid = pid;
    }

    public Modalities getModalities() {
        return modalities;
    }

    public void setModalities(Modalities modalities) {
        this.modalities = modalities;
    }

    public DemographicsInfo getDemoInfo() {
        return demoInfo;
    }

    public void setDemoInfo(DemographicsInfo demoInfo) {
        this.demoInfo = demoInfo;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public ConsentType getConsent() {
        return consent;
    }

    public void setConsent(ConsentType consent) {
        this.consent = consent;
    }
}
