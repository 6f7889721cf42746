/*
 * Holds the encrypted PID block of a capture request: its encoding type and its value. Gson maps
 * the two fields to the JSON keys "type" and "value" through their Expose and SerializedName
 * annotations.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The encrypted PID block and its encoding ("xml" or "proto").
 */
public class Pid {

    @SerializedName("type")
    @Expose
    private PidType type;

    @SerializedName("value")
    @Expose
    private String value;

    public PidType getType() {
        return type;
    }

    public void setType(PidType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
