/*
 * Carries five string values for a KYC fetch request through Gson, each under a JSON key equal to
 * its field name. Fields start null, and with Gson's default settings a null field is omitted from
 * the output, so a value left unset simply does not appear. The getters and setters only read and
 * write the fields.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KycFetchRequest {

    @SerializedName("aadhaarId")
    @Expose
    private String aadhaarId;

    @SerializedName("saCode")
    @Expose
    private String saCode;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("requestId")
    @Expose
    private String requestId;

    @SerializedName("hash")
    @Expose
    private String hash;

    public String getSaCode() {
        return saCode;
    }

    public void setSaCode(String saCode) {
        this.saCode = saCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAadhaarId() {
        return aadhaarId;
    }

    public void setAadhaarId(String aadhaarId) {
        this.aadhaarId = aadhaarId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
