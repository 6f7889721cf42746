package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a field's "event" list: when the field changes, the property (e.g. "display~H",
 * "mandatory", "calculate", "parentfields") of the target fieldid follows the expression.
 * Serializable because Fields, which holds it, is.
 */
public class Eventattached implements Serializable {

    @SerializedName("fieldid")
    private String fieldid;
    @SerializedName("property")
    private String property;
    @SerializedName("expression")
    private String expression;
    @SerializedName("sectionid")
    private String sectionid;

    public String getFieldId() {
        return fieldid;
    }

    public String getProperty() {
        return property;
    }

    public String getExpression() {
        return expression;
    }

    public String getSectionid() {
        return sectionid;
    }
}
