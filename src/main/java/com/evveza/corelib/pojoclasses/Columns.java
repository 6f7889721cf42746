/*
 * Describes one column of a configured form or grid as parsed by Gson from JSON. Every property,
 * the numeric limits included, is kept as a String, so values pass through without conversion.
 * Getters and setters only read and write their field, and any parsing of minval, maxlen, regex
 * and similar values happens in callers. colid, desc and summarytype are also public, so code may
 * bypass the accessors; both routes change the same field.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

/**
 * Does not implement Serializable, unlike Cardgrid and Fields, so default Java serialization fails
 * if a Columns instance is reachable from an object being serialized.
 */
public class Columns {

  @SerializedName("colid")
  public String colid;

  @SerializedName("desc")
  public String desc;

  @SerializedName("name")
  private String name;

  @SerializedName("subtype")
  private String subtype;

  public String getSubtype() {
    return subtype;
  }

  public void setSubtype(String subtype) {
    this.subtype = subtype;
  }

  /**
   * Declared after the subtype accessors; Gson maps it by its annotation key, not by where it sits
   * in the source.
   */
  @SerializedName("type")
  private String type;

  @SerializedName("src")
  private String src;

  /**
   * datatype is stored as text, and so are minval, maxval, minlen and maxlen below, so a value
   * such as "10" must be parsed by the reader before any comparison.
   */
  @SerializedName("datatype")
  private String datatype;

  @SerializedName("mandatory")
  private String mandatory;

  @SerializedName("defaultval")
  private String defaultval;

  @SerializedName("master")
  private String master;

  @SerializedName("masterdatafield")
  private String masterdatafield;

  @SerializedName("parentfields")
  private String parentfields;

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

  /**
   * Pattern text is kept exactly as given and is not compiled here, so an invalid pattern fails
   * only where a caller compiles it.
   */
  @SerializedName("regex")
  private String regex;

  @SerializedName("customvalex")
  private String customvalex;

  @SerializedName("display")
  private String display;

  @SerializedName("cardalias")
  private String cardalias;

  /**
   * displaywhen is kept as a raw string; nothing in this class evaluates it.
   */
  @SerializedName("displaywhen")
  private String displaywhen;

  @SerializedName("action")
  private String action;

  @SerializedName("summarytype")
  public String summarytype;

  /**
   * Gson uses this no-argument constructor to create the instance before filling its fields; any
   * key absent from the JSON leaves its field null.
   */
  public Columns() {
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public String getColid() {
    return colid;
  }

  /**
   * The parameter is named id but writes colid, the field serialized under the colid key.
   */
  public void setColid(String id) {
    this.colid = id;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDatatype() {
    return datatype;
  }

  public void setDatatype(String datatype) {
    this.datatype = datatype;
  }

  public String getMandatory() {
    return mandatory;
  }

  public void setMandatory(String mandatory) {
    this.mandatory = mandatory;
  }

  public String getDefaultval() {
    return defaultval;
  }

  public void setDefaultval(String defaultval) {
    this.defaultval = defaultval;
  }

  public String getMaster() {
    return master;
  }

  public void setMaster(String master) {
    this.master = master;
  }

  public String getMasterdatafield() {
    return masterdatafield;
  }

  public void setMasterdatafield(String masterdatafield) {
    this.masterdatafield = masterdatafield;
  }

  public String getParentfields() {
    return parentfields;
  }

  public void setParentfields(String parentfields) {
    this.parentfields = parentfields;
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

  public String getMinval() {
    return minval;
  }

  public void setMinval(String minval) {
    this.minval = minval;
  }

  public String getMaxval() {
    return maxval;
  }

  public void setMaxval(String maxval) {
    this.maxval = maxval;
  }

  public String getMinlen() {
    return minlen;
  }

  public void setMinlen(String minlen) {
    this.minlen = minlen;
  }

  public String getMaxlen() {
    return maxlen;
  }

  public void setMaxlen(String maxlen) {
    this.maxlen = maxlen;
  }

  public String getRegex() {
    return regex;
  }

  public void setRegex(String regex) {
    this.regex = regex;
  }

  public String getCustomvalex() {
    return customvalex;
  }

  public void setCustomvalex(String customvalex) {
    this.customvalex = customvalex;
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

  public String getDisplaywhen() {
    return displaywhen;
  }

  public void setDisplaywhen(String displaywhen) {
    this.displaywhen = displaywhen;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public String getSummarytype() {
    return summarytype;
  }

  public void setSummarytype(String summarytype) {
    this.summarytype = summarytype;
  }

  @Override
  public String toString() {
    // The text labels colid as id and covers the fields up to action; src, subtype and summarytype
    // do not appear in it.
    return "Columns [id=" + colid + ",desc=" + desc + ", name=" + name + ", type=" + type + ", datatype=" + datatype + ", mandatory=" + mandatory + ", defaultval=" + defaultval + ", master=" + master + ", masterdatafield=" + masterdatafield + ", parentfields=" + parentfields + ", interval=" + interval + ", alias=" + alias + ", minval=" + minval + ", maxval=" + maxval + ", minlen=" + minlen + ", maxlen=" + maxlen + ", regex=" + regex + ", customvalex=" + customvalex + ", display=" + display + ", cardalias=" + cardalias + ", displaywhen=" + displaywhen + ", action=" + action + "]";
  }
}
