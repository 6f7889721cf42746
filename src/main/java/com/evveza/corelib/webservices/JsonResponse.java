/*
 * Gson shape of a general server reply. It has a result string to compare with SUCCESS, FAILURE or
 * AMORT_ERROR, an optional message and error text, and whichever payload the call returns.
 * Payloads include allocations, dashboards, user data, tokens, payment and cheque details,
 * per-application Details or a nested Response. Fields absent from the JSON stay null, so readers
 * need null checks on any part a given reply may omit.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.model.DashBoard.DashBoards;
import com.evveza.corelib.pojoclasses.Allocationbeans.Allocations;

import java.util.ArrayList;
import java.util.List;

public class JsonResponse {
	
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";
	public static final String AMORT_ERROR="error";

	@SerializedName("result")
	public String result;
	
	@SerializedName("message")
	public String message;
	
	@SerializedName("allocations")
	public List<Allocations> allocations;
	
	@SerializedName("image")
	public String image;
	
	@SerializedName("DashBoards")
	public DashBoards dashboards;
	
	@SerializedName("user")
	public User user;
	
	@SerializedName("access_token")
	public String access_token;
	
	@SerializedName("refresh_token")
	public String refresh_token;
	
	/**
	 * The token lifetime arrives as a String, not a number.
	 */
	@SerializedName("expires_in")
	public String expires_in;

	@SerializedName("applicantId")
	public String applicantId;
	
	@SerializedName("applicationId")
	public String applicationId;
	
	@SerializedName("amount")
	public String amount;
	
	@SerializedName("pmtmode")
	public String pmtmode;
	
	@SerializedName("chqno")
	public String chqno;
	
	@SerializedName("chqdate")
	public String chqdate;
	
	@SerializedName("details")
	public ArrayList<Details> details;
	
	@SerializedName("error")
	public String error;
	
	/**
	 * The Java name differs from the JSON key upgrade, which is where this value appears in
	 * payloads.
	 */
	@SerializedName("upgrade")
	public String isapkupdatereq;
	
	@SerializedName("screenid")
	public String screenid;
	
	@SerializedName("rowid")
	public String rowid;

	@SerializedName("error_description")
	public String error_description;
	
	@SerializedName("receiptno")
	public String receiptno;
	
	@SerializedName("chqbank")
	public String chqbank;
	
	@SerializedName("mastertimestamp")
	public String mastertimestamp;

	@SerializedName("response")
	public Response response;
	
	/**
	 * The JSON key downloadLink has a capital L while the field name is all lower case; the
	 * annotation bridges the two.
	 */
	@SerializedName("downloadLink")
	public String downloadlink;
	
	@SerializedName("releaseversion")
	public String releaseversion;
	
	@SerializedName("errorcode")
	public String errorcode;

	@SerializedName("filename")
	public String filename;

	@SerializedName("chqId")
	public String chqId;
}
