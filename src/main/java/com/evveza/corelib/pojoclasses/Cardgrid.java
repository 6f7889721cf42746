/*
 * Holds one card grid definition read from JSON by Gson: a few string settings plus the list of
 * Fields objects that make up the grid. Each @SerializedName key must match the incoming JSON
 * exactly, but the Java field names can be renamed freely. The class has no logic, so callers
 * decide what the string flags mean.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no declared serialVersionUID, so adding or removing a field changes
 * the computed id and older serialized copies can no longer be deserialized.
 */
public class Cardgrid implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("alloweditwhen")
    private String alloweditwhen;

    @SerializedName("allowdeletewhen")
    private String allowdeletewhen;

    @SerializedName("cardtemplate")
    private String cardtemplate;

    @SerializedName("allowaddnew")
    private String allowaddnew;

    /**
     * Null when the JSON has no fields key, so callers must check it before iterating.
     */
    @SerializedName("fields")
    private List<Fields> fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlloweditwhen() {
        return alloweditwhen;
    }

    public void setAlloweditwhen(String alloweditwhen) {
        this.alloweditwhen = alloweditwhen;
    }

    public String getAllowdeletewhen() {
        return allowdeletewhen;
    }

    public void setAllowdeletewhen(String allowdeletewhen) {
        this.allowdeletewhen = allowdeletewhen;
    }

    public String getCardtemplate() {
        return cardtemplate;
    }

    public void setCardtemplate(String cardtemplate) {
        this.cardtemplate = cardtemplate;
    }

    public String getAllowaddnew() {
        return allowaddnew;
    }

    public void setAllowaddnew(String allowaddnew) {
        this.allowaddnew = allowaddnew;
    }

    public List<Fields> getFields() {
        return fields;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", alloweditwhen = " + alloweditwhen + ", allowdeletewhen = " + allowdeletewhen + ", cardtemplate = " + cardtemplate + ", allowaddnew = " + allowaddnew + ", fields = " + fields + "]";
    }
}
