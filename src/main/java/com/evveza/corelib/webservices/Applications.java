/*
 * Gson model of one application record: ids, location, status dates, inline fields, tabs and
 * search data. Identity rests on applicationid alone, because equals and hashCode both read only
 * that field. Two records with the same applicationid therefore collapse into one entry in hash
 * sets and maps, whatever their other fields hold. compareTo orders by distance, so a sorted list
 * puts the smallest distance first, and this ordering does not agree with equals. A nested
 * serializable class carries an error string with the first failing tab position and subtab id.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.Allocationbeans.Tab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Applications implements Comparable<Applications>
{
	@SerializedName("uid")
	public String uid;

	@SerializedName("applicantid")
	public String applicantid;

	@SerializedName("applicationid")
	public String applicationid;

	@SerializedName("doccount")
	public String doccount;

	@SerializedName("lat")
	public String lat;

	@SerializedName("lng")
	public String lng;

	@SerializedName("address")
	public String address;

	@SerializedName("sequence")
	public String sequence;

	@SerializedName("isdownloaded")
	public int isdownloaded;

	@SerializedName("color")
	public int color;

	@SerializedName("distance")
	public float distance;

	@SerializedName("appLevelError")
	public String appLevelError;

	@SerializedName("schedule")
	public String schedule;

	@SerializedName("screenid")
	public String screenid;

	@SerializedName("status")
	public String status;

	@SerializedName("date")
	public String date;

	@SerializedName("allocationdate")
	public String allocationdate;

	@SerializedName("updateddate")
	public String updateddate;

	@SerializedName("syncdate")
	public String syncdate;

	@SerializedName("inlinefields")
	public HashMap<String,String> inlinefields;

	@SerializedName("_id")
	public String _id;

	@SerializedName("mark_as_complete_loc")
	public String mark_as_complete_loc;

	@SerializedName("tag")
	public String tag;

	@SerializedName("notificationCount")
	public String notificationCount;

	@SerializedName("invalidDataFieldsCount")
	public String invalidDataFieldsCount;

	@SerializedName("tabs")
	public ArrayList<Tab> tabs;

	@SerializedName("createdByUserId")
	public String createdByUserId;

	@SerializedName("searchType")
	private String searchType;

	@SerializedName("typeId")
	public String typeId;

	@SerializedName("search")
	public Search search;

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public ArrayList<Tab> getTabs() {
		return tabs;
	}

	public void setTabs(ArrayList<Tab> tabs) {
		this.tabs = tabs;
	}

	@Override
	public boolean equals(Object o)
	{
		// Requires this.applicationid to be non-null and o to be an Applications instance; the
		// result depends only on whether the two applicationid strings are equal.
		if(this.applicationid.equals(((Applications)o).applicationid))
		{
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, which keeps the hash contract for
		// HashSet and HashMap use.
		return applicationid.hashCode();
	}

	@Override
	public int compareTo(Applications o) {
		// Plain float comparison: distances 1.5 and 3.0 give -1 and equal distances give 0; NaN is
		// neither less nor greater, so it yields 0 against anything.
		if(this.distance < o.distance)
			return -1;
		else if(this.distance > o.distance)
			return 1;
		return 0;
	}

	/**
	 * Static nested class, so an instance needs no enclosing Applications object.
	 */
	public static class ApplicationErrorJson implements Serializable {
        public String errorString;

		public String firstErrorTabPosition;
		public String firstErrorSubTabId;
	}
}
