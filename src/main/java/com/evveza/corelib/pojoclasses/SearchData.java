/*
 * Carries a search record between JSON and code. It holds a user id, application id, applicant id
 * and screen id, a map of field values keyed by field name, a search type and
 * mark_as_complete_loc. Every accessor only reads or assigns its field.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SearchData {

	@SerializedName("uid")
	private String uid;
	@SerializedName("applicationid")
	private String applicationid;
	@SerializedName("applicantid")
	private String applicantid;
	@SerializedName("screenid")
	private String screenid;
	/**
	 * The map is stored and returned by reference through setFields and getFields, so changes made
	 * by a caller are seen by every holder of this object.
	 */
	@SerializedName("fields")
	private Map<String, String> fields;
	/**
	 * The key keeps its underscores, so the JSON must use exactly mark_as_complete_loc to fill
	 * this field.
	 */
	@SerializedName("mark_as_complete_loc")
	private String mark_as_complete_loc;


	public String getMark_as_complete_loc() {
		return mark_as_complete_loc;
	}

	public void setMark_as_complete_loc(String mark_as_complete_loc) {
		this.mark_as_complete_loc = mark_as_complete_loc;
	}


	@SerializedName("searchType")
	private String searchType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getApplicationid() {
		return applicationid;
	}

	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}

	public String getApplicantid() {
		return applicantid;
	}

	public void setApplicantid(String applicantid) {
		this.applicantid = applicantid;
	}

	public String getScreenid() {
		return screenid;
	}

	public void setScreenid(String screenid) {
		this.screenid = screenid;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
}
