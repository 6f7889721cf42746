/*
 * Gson holder for a list screen's configuration: identifiers, strings such as alloweditwhen and
 * allowdeletewhen, a default sort, a card template, swatch settings, and lists of Fields and
 * QuickAction entries. The class keeps each value exactly as parsed and adds no behaviour, and its
 * getters return the stored objects, not copies.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.utilityclasses.QuickAction;

import java.util.List;
import java.util.Map;

public class ListConfig {
    @SerializedName("id")
    private String id;
    @SerializedName("screen")
    private String screen;
    /**
     * The *when strings, like alloweditwhen here, are stored as raw text; nothing in this class
     * evaluates them.
     */
    @SerializedName("alloweditwhen")
    private String alloweditwhen;
    @SerializedName("allowdeletewhen")
    private String allowdeletewhen;
    @SerializedName("defaultsort")
    private String defaultsort;
    @SerializedName("cardtemplate")
    private String cardtemplate;
    @SerializedName("allowaddwhen")
    private String allowaddwhen;
    @SerializedName("allcontrolsdisablewhen")
    private String allcontrolsdisablewhen;
    @SerializedName("allowedaction")
    private String allowedaction;
    /**
     * swatchfield and swatches are stored separately and never cross-checked in this class, and
     * either may be null.
     */
    @SerializedName("swatchfield")
    private String swatchfield;
    /**
     * Gson builds its own Map for this Map-typed field, keeping the key order of the JSON. The
     * field is null when the key is absent.
     */
    @SerializedName("swatches")
    private Map<String, String> swatches;
    /**
     * Null when the JSON lacks fields, so callers must check before iterating.
     */
    @SerializedName("fields")
    private List<Fields> fields;

    @SerializedName("quickaction")
    private List<QuickAction> quickaction;

    /**
     * Returns the stored list, so edits made through it change this config.
     */
    public List<QuickAction> getQuickaction() {
        return quickaction;
    }

    public void setQuickaction(List<QuickAction> quickaction) {
        this.quickaction = quickaction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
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

    public String getDefaultsort() {
        return defaultsort;
    }

    public void setDefaultsort(String defaultsort) {
        this.defaultsort = defaultsort;
    }

    public String getCardtemplate() {
        return cardtemplate;
    }

    public void setCardtemplate(String cardtemplate) {
        this.cardtemplate = cardtemplate;
    }

    /**
     * The allowaddwhen getter and setter are separated by the fields accessors; their order in the
     * class has no effect.
     */
    public String getAllowaddwhen() {
        return allowaddwhen;
    }

    public List<Fields> getFields() {
        return fields;
    }

    public void setFields(List<Fields> fields) {
        this.fields = fields;
    }

    public void setAllowaddwhen(String allowaddwhen) {
        this.allowaddwhen = allowaddwhen;
    }

    public String getAllcontrolsdisablewhen() {
        return allcontrolsdisablewhen;
    }

    public void setAllcontrolsdisablewhen(String allcontrolsdisablewhen) {
        this.allcontrolsdisablewhen = allcontrolsdisablewhen;
    }

    public String getAllowedaction() {
        return allowedaction;
    }

    public void setAllowedaction(String allowedaction) {
        this.allowedaction = allowedaction;
    }

    public String getSwatchfield() {
        return swatchfield;
    }

    public void setSwatchfield(String swatchfield) {
        this.swatchfield = swatchfield;
    }

    public Map<String, String> getSwatches() {
        return swatches;
    }

    public void setSwatches(Map<String, String> swatches) {
        this.swatches = swatches;
    }

}
