/*
 * Describes one configured field as parsed by Gson: identifiers, display and validation settings,
 * master-data links, attached events and grid placement, nearly all held as Strings. Accessors
 * only read and write their field, and some sit above the field they serve, which Java allows
 * because member order does not matter. Callers interpret every value: nothing here parses limits,
 * evaluates the condition strings or runs the calculation expression. Cardgrid holds a list of
 * these objects.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without a declared serialVersionUID, so changing the set of fields
 * changes the computed id and breaks reads of older serialized copies. The event list is
 * serialized too, so its elements must themselves be serializable.
 */
public class Fields implements Serializable {

    /**
     * Three separate ids are kept under their own keys: id, fieldid and, further down,
     * templatefieldid. Setting one never updates the others.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("fieldid")
    private String fieldid;

    /**
     * fieldname and name (below) are distinct keys, so a JSON object may fill either, both or
     * neither.
     */
    @SerializedName("fieldname")
    private String fieldname;

    @SerializedName("type")
    private String type;

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    @SerializedName("subtype")
    private String subtype;

    public String getAllcaps() {
        return allcaps;
    }

    public void setAllcaps(String allcaps) {
        this.allcaps = allcaps;
    }

    /**
     * Stored as text; no case conversion happens in this class, so applying it to entered values
     * is up to callers.
     */
    @SerializedName("allcaps")
    private String allcaps;

    @SerializedName("colorcode")
    private String colorcode;

    public String getRoundoff() {
        return roundoff;
    }

    public void setRoundoff(String roundoff) {
        this.roundoff = roundoff;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    /**
     * Kept as a String; nothing here rounds numbers, so callers must parse it before use.
     */
    @SerializedName("roundoff")
    private String roundoff;

    /**
     * datatype, the min and max values and the lengths are all Strings. A caller comparing against
     * minval = "5" must parse it first, and a non-numeric value fails only at that point.
     */
    @SerializedName("datatype")
    private String datatype;

    @SerializedName("defaultval")
    private String defaultval;

    @SerializedName("master")
    private String master;

    @SerializedName("masterdatafield")
    private String masterdatafield;

    @SerializedName("interval")
    private String interval;

    @SerializedName("alias")
    private String alias;

    @SerializedName("minval")
    private String minval;

    @SerializedName("maxval")
    private String maxval;

    @SerializedName("minlen")
    private String minlen;

    @SerializedName("maxlen")
    private String maxlen;

    @SerializedName("regex")
    private String regex;

    @SerializedName("customvalex")
    private String customvalex;

    /**
     * Message text that accompanies customvalex; the class stores both but does not link them.
     */
    @SerializedName("customvalexerror")
    private String customvalexerror;

    /**
     * readonlywhen and displaywhen are stored as raw strings; this class evaluates neither.
     */
    public String getReadonlywhen() {
        return readonlywhen;
    }

    public String getAssociatedQuickAction() {
        return associatedQuickAction;
    }

    public void setAssociatedQuickAction(String associatedQuickAction) {
        this.associatedQuickAction = associatedQuickAction;
    }

    public void setReadonlywhen(String readonlywhen) {
        this.readonlywhen = readonlywhen;
    }

    @SerializedName("readonlywhen")
    private String readonlywhen;

    /**
     * The field name differs from its JSON key associatedqaction. Renaming the Java field is
     * harmless, but the key must stay as written to keep matching the JSON.
     */
    @SerializedName("associatedqaction")
    private String associatedQuickAction;

    @SerializedName("mandatory")
    private String mandatory;

    @SerializedName("parentfields")
    private String parentfields;

    @SerializedName("display")
    private String display;

    @SerializedName("src")
    private String src;

    @SerializedName("cardalias")
    private String cardalias;

    @SerializedName("displaywhen")
    private String displaywhen;

    /**
     * The key is spelled datedefination; the JSON must use that exact spelling or the field stays
     * null.
     */
    @SerializedName("datedefination")
    private String datedefination;
    /**
     * A public int, so a missing gridItemDepth key leaves 0 rather than null, and 0 cannot be told
     * apart from an explicit zero.
     */
    @SerializedName("gridItemDepth")
    public int gridItemDepth;
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCustomvalexerror() {
        return customvalexerror;
    }

    public void setCustomvalexerror(String customvalexerror) {
        this.customvalexerror = customvalexerror;
    }

    /**
     * Holds expression text only; nothing in this class evaluates it.
     */
    @SerializedName("calculateExpression")
    private String calculateExpression;

    /**
     * mastervalues, master and masterdatafield are separate strings; this class neither combines
     * them nor looks anything up.
     */
    @SerializedName("mastervalues")
    private String mastervalues;

    @SerializedName("name")
    private String name;

    @SerializedName("action")
    private String action;

    /**
     * Gson builds this list of Eventattached objects from a JSON array. It is null when the key is
     * absent, so callers must check it before looping.
     */
    @SerializedName("event")
    private List<Eventattached> event;

    private String defaultvalue;
    /**
     * addtosort, addtosearch and addtofilter are independent string settings; this class applies
     * none of them.
     */
    @SerializedName("addtosort")
    private String addtosort;

    @SerializedName("filtertype")
    private String filtertype;


    public String getCalculateExpression() {
        return calculateExpression;
    }

    public void setCalculateExpression(String calculateExpression) {
        this.calculateExpression = calculateExpression;
    }

    @SerializedName("format")
    private String format;

    public String getDatedefination() {
        return datedefination;
    }

    public void setDatedefination(String datedefination) {
        this.datedefination = datedefination;
    }
    public List<Eventattached> getEvent() {
        return event;
    }

    public void setEvent(List<Eventattached> event) {
        this.event = event;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getFieldid() {
        return fieldid;
    }

    public void setFieldid(String fieldid) {
        this.fieldid = fieldid;
    }

    public String getDefaultval() {
        return defaultval;
    }

    public void setDefaultval(String defaultval) {
        this.defaultval = defaultval;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMinlen() {
        return minlen;
    }

    public void setMinlen(String minlen) {
        this.minlen = minlen;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public String getMasterdatafield() {
        return masterdatafield;
    }

    public void setMasterdatafield(String masterdatafield) {
        this.masterdatafield = masterdatafield;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCardalias() {
        return cardalias;
    }

    public void setCardalias(String cardalias) {
        this.cardalias = cardalias;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(String maxlen) {
        this.maxlen = maxlen;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getDisplaywhen() {
        return displaywhen;
    }

    public void setDisplaywhen(String displaywhen) {
        this.displaywhen = displaywhen;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentfields() {
        return parentfields;
    }

    public void setParentfields(String parentfields) {
        this.parentfields = parentfields;
    }

    public String getMinval() {
        return minval;
    }

    public void setMinval(String minval) {
        this.minval = minval;
    }

    public String getCustomvalex() {
        return customvalex;
    }

    public void setCustomvalex(String customvalex) {
        this.customvalex = customvalex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMaxval() {
        return maxval;
    }

    public void setMaxval(String maxval) {
        this.maxval = maxval;
    }

    public String getAddtosort() {
        return addtosort;
    }

    public void setAddtosort(String addtosort) {
        this.addtosort = addtosort;
    }
    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

    @SerializedName("addtosearch")
    private String addtosearch;

    public String getAddtosearch() {
        return addtosearch;
    }

    public void setAddtosearch(String addtosearch) {
        this.addtosearch = addtosearch;
    }
    @SerializedName("templatefieldid")
    private String templatefieldid;

    public String getTemplatefieldid() {
        return templatefieldid;
    }

    public void setTemplatefieldid(String templatefieldid) {
        this.templatefieldid = templatefieldid;
    }

    @SerializedName("addtofilter")
    private String addtofilter;

    public String getAddtofilter() {
        return addtofilter;
    }

    public void setAddtofilter(String addtofilter) {
        this.addtofilter = addtofilter;
    }

    /**
     * When Gson writes this object, gridItemDepth always appears (as 0 if unset), while null
     * String fields are dropped unless the Gson instance enables serializeNulls.
     */
    public int getGridItemDepth() {
        return gridItemDepth;
    }

    public void setGridItemDepth(int gridItemDepth) {
        this.gridItemDepth = gridItemDepth;
    }

    @SerializedName("showsummary")
    private String showsummary;

    public String getShowsummary() {
        return showsummary;
    }

    public void setShowsummary(String showsummary) {
        this.showsummary = showsummary;
    }

    public String getMastervalues() {
        return mastervalues;
    }

    public void setMastervalues(String mastervalues) {
        this.mastervalues = mastervalues;
    }

    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }

    /**
     * Serialized under the lowercase key gridid, unlike the camelCase gridId key in Errors, so the
     * two classes read different JSON keys.
     */
    @SerializedName("gridid")
    private  String gridid;
}
