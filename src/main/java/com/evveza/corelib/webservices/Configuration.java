/*
 * Gson model of one screen-configuration entry that combines its location (applicant, application,
 * screen, tab, section, child tab, grid) with field metadata, the current value, error state,
 * master options and grid configuration. Most flags, such as readonly, mandatory, collapsible and
 * repeatable, are Strings. isError and isInVisible are real booleans that read false when absent
 * from the JSON, and gridItemDepth reads 0.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Configuration
{
	@SerializedName("applicantId")
	public String applicantId;

	@SerializedName("applicationId")
	public String applicationId;

	@SerializedName("screenname")
	public String screenname;

	@SerializedName("screen")
	public String screen;

	@SerializedName("tabname")
	public String tabname;

	@SerializedName("tabid")
	public String tabid;

	@SerializedName("sectionname")
	public String sectionname;

	@SerializedName("sectionid")
	public String sectionid;

	@SerializedName("collapsible")
	public String collapsible;

	/**
	 * Holds Masters options; it is null, not an empty list, when the JSON lacks the key.
	 */
	@SerializedName("masterOptions")
	public ArrayList<Masters> masterOptions;

	@SerializedName("name")
	public String name;

	@SerializedName("screentypeid")
	public String screentypeid;

	@SerializedName("recordtype")
	public String recordtype;

	@SerializedName("id")
	public String id;

	@SerializedName("datatype")
	public String datatype;

	@SerializedName("value")
	public String value;

	@SerializedName("itemvalue")
	public String itemvalue;

	@SerializedName("isError")
	public boolean isError;

	@SerializedName("error")
	public String error;

	@SerializedName("toerrorken")
	public String toerrorken;

	@SerializedName("readonly")
	public String readonly;

	@SerializedName("mandatory")
	public String mandatory;

	@SerializedName("length")
	public String length;

	@SerializedName("defaultvalue")
	public String defaultvalue;

	@SerializedName("validation")
	public String validation;

	@SerializedName("linkedfield")
	public String linkedfield;

	@SerializedName("linkedfieldvalue")
	public String linkedfieldvalue;

	@SerializedName("isInVisible")
	public boolean isInVisible;

	@SerializedName("regexval")
	public String regexval;

	@SerializedName("master")
	public String master;

	@SerializedName("repeatable")
	public String repeatable;

	@SerializedName("showsummary")
	public String showsummary;

	@SerializedName("grid_seq")
	public String grid_seq;

	@SerializedName("separator")
	public String separator;

	@SerializedName("gridid")
	public String gridid;

	@SerializedName("childTabid")
	public String childTabid;

	@SerializedName("version")
	public String version;

	/**
	 * Nested column entries for a grid field; each GridConfigItem holds one column's definition
	 * with its values and errors lists.
	 */
	@SerializedName("gridConfig")
	public ArrayList<GridConfigItem> gridConfig;

	/**
	 * A plain int, so an absent key reads as 0 rather than null.
	 */
	@SerializedName("gridItemDepth")
	public int gridItemDepth;

}
