/*
 * Holds one field definition read from JSON with Gson, each @SerializedName giving the JSON key
 * that fills the field below it. Nearly every setting, including limits that look numeric, is kept
 * as a raw String, so callers must parse and check values themselves. Only gridItemDepth is an
 * int, and event is a list of Eventattached objects. The class has no logic of its own: the
 * getters and setters read and write the fields directly, and Serializable lets instances pass
 * through Java serialization.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Relies on the implicit no-argument constructor, so field initializers such as gridItemDepth = 0
 * run before Gson fills in the keys that are present. Keys absent from the JSON leave their fields
 * at null or 0.
 */
public class Footer implements Serializable {

    /**
     * Separate from fieldid, templatefieldid and gridid, which are distinct JSON keys; this class
     * never links or checks these identifiers against each other.
     */
    @SerializedName("id")
    private String id;


    @SerializedName("display")
    private String display;

    @SerializedName("name")
    private String name;
    @SerializedName("fieldid")
    private String fieldid;
    @SerializedName("datatype")
    private String datatype;
    @SerializedName("type")
    private String type;
    @SerializedName("filtertype")
    private String filtertype;
    @SerializedName("format")
    private String format;
    @SerializedName("fieldname")
    private String fieldname;
    @SerializedName("defaultval")
    private String defaultval;

    @SerializedName("parentfields")
    private String parentfields;

    @SerializedName("cardalias")
    private String cardalias;
    @SerializedName("regex")
    private String regex;
    @SerializedName("mastervalues")
    private String mastervalues;
    /**
     * Read from the camel-case JSON key calculateExpression, unlike the lowercase keys around it,
     * so the JSON must use this exact spelling.
     */
    @SerializedName("calculateExpression")
    private String calculateExpression;

    /**
     * minval, maxval and interval are strings, not numbers: a JSON number or text is stored as
     * text, and no range check such as minval <= maxval is done here.
     */
    @SerializedName("minval")
    private String minval;
    @SerializedName("maxval")
    private String maxval;
    @SerializedName("interval")
    private String interval;

    @SerializedName("addtofilter")
    private String addtofilter;

    @SerializedName("addtosearch")
    private String addtosearch;

    @SerializedName("addtosort")
    private String addtosort;

    @SerializedName("alias")
    private String alias;

    /**
     * minlen and maxlen are likewise kept as text, so a value like "10" must be parsed by the
     * caller before it is used as a length.
     */
    @SerializedName("minlen")
    private String minlen;

    @SerializedName("maxlen")
    private String maxlen;

    /**
     * Stays null when the JSON has no event key, so callers must check for null before iterating.
     * Java serialization of a non-null list needs every Eventattached element to be Serializable
     * too.
     */
    @SerializedName("event")
    private List<Eventattached> event;

    @SerializedName("action")
    private String action;

    @SerializedName("displaywhen")
    private String displaywhen;

    @SerializedName("customvalex")
    private String customvalex;

    /**
     * Public as well as reachable through getGridItemDepth/setGridItemDepth, so code may change it
     * directly without the setter; its 0 default survives when the JSON omits the key.
     */
    @SerializedName("gridItemDepth")
    public int gridItemDepth = 0;
    @SerializedName("customvalexerror")
    private String customvalexerror;

    @SerializedName("mandatory")
    private String mandatory;

    /**
     * The JSON key must be spelled exactly datedefination; the field itself can be renamed,
     * because the annotation fixes the key.
     */
    @SerializedName("datedefination")
    private String datedefination;

    @SerializedName("master")
    private String master;

    @SerializedName("masterdatafield")
    private String masterdatafield;

    private String defaultvalue;

    @SerializedName("templatefieldid")
    private String templatefieldid;

    /**
     * Like the other flag-like settings, showsummary is a String, so a JSON true or false arrives
     * as text and must be compared as text.
     */
    @SerializedName("showsummary")
    private String showsummary;


    @SerializedName("gridid")
    private String gridid;
    //getter and setter methods


    public String getMastervalues() {
        return mastervalues;
    }

    public void setMastervalues(String mastervalues) {
        this.mastervalues = mastervalues;
    }

    public String getCustomvalexerror() {
        return customvalexerror;
    }

    public void setCustomvalexerror(String customvalexerror) {
        this.customvalexerror = customvalexerror;
    }

    public String getCalculateExpression() {
        return calculateExpression;
    }

    public void setCalculateExpression(String calculateExpression) {
        this.calculateExpression = calculateExpression;
    }


    public String getDatedefination() {
        return datedefination;
    }

    public void setDatedefination(String datedefination) {
        this.datedefination = datedefination;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this Footer.
     */
    public List<Eventattached> getEvent() {
        return event;
    }

    /**
     * Keeps the given list reference, so later changes the caller makes to that list show up here
     * too.
     */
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

    public String getAddtosearch() {
        return addtosearch;
    }

    public void setAddtosearch(String addtosearch) {
        this.addtosearch = addtosearch;
    }

    public String getTemplatefieldid() {
        return templatefieldid;
    }

    public void setTemplatefieldid(String templatefieldid) {
        this.templatefieldid = templatefieldid;
    }

    public String getAddtofilter() {
        return addtofilter;
    }

    public void setAddtofilter(String addtofilter) {
        this.addtofilter = addtofilter;
    }

    public int getGridItemDepth() {
        return gridItemDepth;
    }

    public void setGridItemDepth(int gridItemDepth) {
        this.gridItemDepth = gridItemDepth;
    }

    public String getShowsummary() {
        return showsummary;
    }

    public void setShowsummary(String showsummary) {
        this.showsummary = showsummary;
    }

    /**
     * gridid is a plain string, and nothing in this class ties a Footer to a GridsConfig with the
     * same gridid.
     */
    public String getGridid() {
        return gridid;
    }

    public void setGridid(String gridid) {
        this.gridid = gridid;
    }
}
