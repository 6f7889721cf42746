/*
 * Gson model of one receipt configuration row (field, label, type, value, row number, receipt
 * number, ids and server time). It also holds a set of string constants naming receipt keys,
 * fields and a grid id.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

public class Receiptconfig {

	@SerializedName("rowid")
	public String rowid;

	@SerializedName("field")
	public String field;

	@SerializedName("receiptno")
	public String receiptno;

	@SerializedName("applicantid")
	public String applicantid;

	@SerializedName("Applicationid")
	public String Applicationid;

	@SerializedName("serverDateTime")
	public String serverDateTime;

	@SerializedName("fieldtype")
	public String fieldtype;

	@SerializedName("label")
	public String label;

	@SerializedName("orgtype")
	public String orgtype;

	@SerializedName("fieldValue")
	public String fieldValue;

	@SerializedName("rowNo")
	public String rowNo;

	/**
	 * Gson excludes static fields by default, so these constants never appear in or come from the
	 * JSON and serve only as fixed keys in code.
	 */
	@SerializedName("RECEIPT_NO")
	public static final String RECEIPT_NO = "receiptno";
	@SerializedName("SYS_CONFIG")
	public static final String SYS_CONFIG = "sysconfig";
	@SerializedName("USERID")
	public static final String USERID = "userid";
	@SerializedName("AMOUNT_IN_WORDS")
	public static final String AMOUNT_IN_WORDS = "amtinwords";
	@SerializedName("AMOUNT")
	public static final String AMOUNT = "amount";
	/**
	 * Unlike its neighbours, this value is display text containing a space, not a key.
	 */
	@SerializedName("ADJTOWRDS")
	public static final String ADJTOWRDS = "Payable towards";
	@SerializedName("PDUS")
	public static final String PDUS = "pdus";
	@SerializedName("GRIDID_PAYMENT")
	public static final String GRIDID_PAYMENT = "recpayments";
	@SerializedName("APPLICATION_ID")
	public static final String APPLICATION_ID = "applicationId";
	@SerializedName("DATE")
	public static final String DATE = "date";
	@SerializedName("LABEL_DATE")
	public static final String LABEL_DATE = "Date";
	@SerializedName("FIELD")
	public static final String FIELD = "field";
	@SerializedName("EXTRAFIELD")
	public static final String EXTRAFIELD = "extraField";
	/**
	 * The last two constants carry no annotation but behave the same as the annotated ones, since
	 * Gson skips statics either way.
	 */
	public static final String ORGTYPE = "orgtype";
	public static final String RECEPT_FLAG = "receptflag";

}
