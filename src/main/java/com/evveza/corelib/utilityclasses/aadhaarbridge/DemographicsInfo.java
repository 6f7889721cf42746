/*
 * Three flags, all false until set, that select which demographic parts to request, under the JSON
 * keys address, full-address and personal-data. Being primitive booleans they are always written.
 * When Gson reads JSON that lacks a key, the field keeps false from its initializer.
 */
package com.evveza.corelib.utilityclasses.aadhaarbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DemographicsInfo {

    @SerializedName("address")
    @Expose
    private boolean address = false;

    @SerializedName("full-address")
    @Expose
    private boolean fulladdress = false;

    @SerializedName("personal-data")
    @Expose
    private boolean personalData = false;

    public boolean isAddress() {
        return address;
    }

    public void setAddress(boolean address) {
        this.address = address;
    }

    public boolean isFulladdress() {
        return fulladdress;
    }

    public void setFulladdress(boolean fulladdress) {
        this.fulladdress = fulladdress;
    }

    public boolean isPersonalData() {
        return personalData;
    }

    public void setPersonalData(boolean personalData) {
        this.personalData = personalData;
    }
}
