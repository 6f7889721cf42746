/*
 * Pairs a certificate id with a string value, written by Gson under the keys cert-id and value;
 * both stay null, and are dropped from default Gson output, until set.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionKey {
    @SerializedName("cert-id")
    @Expose
    private String certificateId;

    @SerializedName("value")
    @Expose
    private String value;

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
