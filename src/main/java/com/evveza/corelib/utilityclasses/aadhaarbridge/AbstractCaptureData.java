package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parts every capture request carries: the encrypted session key and the HMAC of the PID block.
 */
public abstract class AbstractCaptureData {

    @SerializedName("session-key")
    @Expose
    private SessionKey sessionKey;

    @SerializedName("hmac")
    @Expose
    private String hmac;

    public SessionKey getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(SessionKey sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }
}
