/*
 * Gson model of one grid column: grid location metadata, the column definition, the column's data
 * and its validation state. Data comes as a single value beside the lists values, errors,
 * notEditable and isInvisible. Master options come both as one default list and as a list of
 * lists.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GridConfigItem {

	// Meta data
	@SerializedName("applicantId")
	public String applicantId;

	@SerializedName("applicationId")
	public String applicationId;

	@SerializedName("tabId")
	public String tabId;

	@SerializedName("childTabid")
	public String childTabid;

	@SerializedName("gridid")
	public String gridid;

	@SerializedName("readonly")
	public String readonly;

	@SerializedName("linkedfield")
	public String linkedfield;

	@SerializedName("linkedfieldvalue")
	public String linkedfieldvalue;

	@SerializedName("editable")
	public String editable;

	@SerializedName("defaultMasterOptions")
	public ArrayList<Masters> defaultMasterOptions;

	/**
	 * A two-level list in which each inner list is a separate set of Masters options, alongside
	 * defaultMasterOptions above.
	 */
	@SerializedName("gridMasterOptionsArray")
	public ArrayList<ArrayList<Masters>> gridMasterOptionsArray;

	// Column meta data
	@SerializedName("colcount")
	public String colcount;

	@SerializedName("colnumber")
	public String colnumber;

	@SerializedName("id")
	public String id;

	@SerializedName("screentypeid")
	public String screentypeid;

	@SerializedName("datatype")
	public String datatype;

	@SerializedName("length")
	public String length;

	@SerializedName("desc")
	public String desc;

	@SerializedName("mandatory")
	public String mandatory;

	@SerializedName("regexval")
	public String regexval;

	@SerializedName("summarytype")
	public String summarytype;

	@SerializedName("mastername")
	public String mastername;

	@SerializedName("colid")
	public String colid;

	// Column data
	@SerializedName("value")
	public String value;

	@SerializedName("values")
	public ArrayList<String> values;

	// Column validation data
	@SerializedName("errors")
	public ArrayList<String> errors;

	@SerializedName("notEditable")
	public ArrayList<String> notEditable;

	/**
	 * Boxed Booleans, so an entry may be null as well as true or false.
	 */
	@SerializedName("isInvisible")
	public ArrayList<Boolean> isInvisible;

	/**
	 * The class has an implicit no-arg constructor, which Gson uses, so this initializer runs and
	 * an absent key leaves false.
	 */
	@SerializedName("isSummary")
	public boolean isSummary = false;

}
