/*
 * Gson model of one column or field definition: type, identifiers, display layout, validation
 * limits, defaults, grid position, and sort, search and filter flags. Every property is kept as a
 * String, including flags and numeric limits such as length, minval, maxval, interval and
 * gridrowno. Any numeric or boolean use therefore needs parsing, and a null check for keys absent
 * from the JSON.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Columns
{
	@SerializedName("type")
	public String type;

	@SerializedName("colid")
	public String colid;

	@SerializedName("shortname")
	public String shortname;

	/**
	 * Kept as text like the other limits below; when the key is missing, Gson leaves it null, not
	 * zero.
	 */
	@SerializedName("length")
	public String length;

	@SerializedName("datatype")
	public String datatype;

	@SerializedName("readonly")
	public String readonly;

	@SerializedName("desc")
	public String desc;

	@SerializedName("mastername")
	public String mastername;

	@SerializedName("mandatory")
	public String mandatory;

	@SerializedName("maxwidth")
	public String maxwidth;

	@SerializedName("isbold")
	public String isbold;

	@SerializedName("interval")
	public String interval;

	@SerializedName("minval")
	public String minval;

	@SerializedName("maxval")
	public String maxval;

	/**
	 * Held as raw pattern text; nothing in this class compiles or checks it.
	 */
	@SerializedName("regexval")
	public String regexval;

	@SerializedName("newlinebefore")
	public String newlinebefore;

	@SerializedName("newlineafter")
	public String newlineafter;

	@SerializedName("showlabel")
	public String showlabel;

	@SerializedName("summarytype")
	public String summarytype;

	@SerializedName("linkedfield")
	public String linkedfield;

	@SerializedName("linkedfieldvalue")
	public String linkedfieldvalue;

	@SerializedName("gridrowno")
	public String gridrowno;

	@SerializedName("fieldid")
	public String fieldid;

	@SerializedName("defaulttype")
	public String defaulttype;

	@SerializedName("defaultvalue")
	public String defaultvalue;

	@SerializedName("gridid")
	public String gridid;

	/**
	 * The three add-to flags share the same string form, and none is converted to a boolean here.
	 */
	@SerializedName("addtosort")
	public String addtosort;

	@SerializedName("addtosearch")
	public String  addtosearch;

	@SerializedName("addtofilter")
	public String  addtofilter;

	@SerializedName("templatefieldid")
	public String templatefieldid;

	@SerializedName("filtertype")
	public String  filtertype;

	@SerializedName("format")
	public String  format;

	@SerializedName("fieldname")
	public String fieldname;

	@SerializedName("tabid")
	public String tabid;
}
