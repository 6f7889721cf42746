/*
 * Holds receipt configuration rows and the key strings used with them. Each instance is one row: a
 * label, a field key, a field type and a value, plus applicant, application, receipt, row,
 * timestamp and organisation-type identifiers. Gson maps these instance fields to and from JSON
 * under the names in @SerializedName. The static constants are fixed field keys and labels, and
 * some of them have static getters. No method here reads one field in order to set another.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

public class ReceiptConfig
{

    @SerializedName("applicantid")
     public  String applicantid;
    @SerializedName("rowNo")
    public  String rowNo;
    @SerializedName("label")
        public   String label;
    @SerializedName("field")
      public  String field;
    @SerializedName("fieldtype")
       public  String fieldtype;
    @SerializedName("fieldValue")
       public  String fieldValue;
    /**
     * This JSON key starts with a capital A, unlike the lower-case receiptno and rowid keys.
     * Incoming JSON must use exactly that case for Gson to fill the field.
     */
    @SerializedName("Applicationid")
    public String Applicationid;
    @SerializedName("receiptno")
    public String receiptno;
    @SerializedName("rowid")
    public String rowid;
    @SerializedName("serverDateTime")
    public String serverDateTime;
    @SerializedName("orgtype")
    public String orgtype;

   /**
    * From here the members are static. Gson leaves static fields out by default, so these
    * annotations add nothing to the JSON. The constants act only as plain key and label strings.
    */
   @SerializedName("DATE")
    public  static final String DATE = "date";
  @SerializedName("SYS_CONFIG")
    public  static final String SYS_CONFIG = "sysconfig";
   @SerializedName("PDUS")
    public  static final String PDUS = "pdus";
   @SerializedName("MODE_OF_PAYMENT")
    public  static final String MODE_OF_PAYMENT = "pmtmode";
   /**
    * Same text as PAYABLE_TOWARDS, so comparing a row's field with either constant gives the same
    * result for "paytowrds".
    */
   @SerializedName("DEPOSITOR_NAME")
    public  static final String DEPOSITOR_NAME = "paytowrds";
   @SerializedName("INSTRUMENT_NUMBER")
    public static  final String INSTRUMENT_NUMBER = "chqno";
   @SerializedName("PAN")
    public  static final String PAN = "APANNO";
   @SerializedName("ADDRESS")
    public static  final String ADDRESS = "addressfield";

   /**
    * Holds display text with a space and capitals, not a short lower-case key like its neighbours.
    */
   @SerializedName("ADJTOWRDS")
    public   static final String ADJTOWRDS = "Payable towards";
   @SerializedName("PAYABLE_TOWARDS")
    public   static final String PAYABLE_TOWARDS = "paytowrds";
   @SerializedName("ACCOUNT_NO")
    public static  final String ACCOUNT_NO = "LANO";
   @SerializedName("CUSTOMER_ID")
    public static final String CUSTOMER_ID = "LCNO";
   @SerializedName("RECEIPT_NO")
    public static final String RECEIPT_NO = "receiptno";
  @SerializedName("OTHER_BANK_BRANCH")
    public  static final String OTHER_BANK_BRANCH = "othbnkbrnch";

  @SerializedName("INSTRUMENT_DATE")
    public static final String INSTRUMENT_DATE = "chqdate";
  @SerializedName("INSTRUMENT_BANK")
    public static final String INSTRUMENT_BANK = "chqbank";
 @SerializedName("INSTRUMENT_BRANCH")
    public  static final String INSTRUMENT_BRANCH = "chqbrnch";

   @SerializedName("APPLICATION_ID")
    public static final String APPLICATION_ID = "applicationId";

    @SerializedName("AMOUNT_IN_WORDS")
   public static final String AMOUNT_IN_WORDS = "amtinwords";
    /**
     * Differs from DATE only by its capital D, so String.equals tells the two apart and
     * equalsIgnoreCase does not.
     */
    @SerializedName("LABEL_DATE")
   public static final String LABEL_DATE = "Date";
    @SerializedName("DEPOSITOR_MOB_NO")
     public static final String DEPOSITOR_MOB_NO = "phonefield";
    @SerializedName("GRIDID_PAYMENT")
      public static final String GRIDID_PAYMENT = "recpayments";
    @SerializedName("EXTRAFIELD")
    public static final String EXTRAFIELD = "extraField";
    /**
     * Same text as the JSON key of the orgtype instance field.
     */
    public static final String ORGTYPE = "orgtype";
    @SerializedName("FIELD")
    public static final String FIELD = "field";
    @SerializedName("USERID")
    public static final String USERID = "userid";
    public static final String RECEPT_FLAG = "receptflag";

    public String getApplicantid() {
        return applicantid;
    }

    public void setApplicantid(String applicantid) {
        this.applicantid = applicantid;
    }

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getApplicationid() {
        return Applicationid;
    }

    /**
     * No this. is needed here because the parameter's lower-case a makes it a different name from
     * the field Applicationid.
     */
    public void setApplicationid(String applicationid) {
        Applicationid = applicationid;
    }

    public String getReceiptno() {
        return receiptno;
    }

    public void setReceiptno(String receiptno) {
        this.receiptno = receiptno;
    }

    public String getRowid() {
        return rowid;
    }

    public void setRowid(String rowid) {
        this.rowid = rowid;
    }

    public String getServerDateTime() {
        return serverDateTime;
    }

    public void setServerDateTime(String serverDateTime) {
        this.serverDateTime = serverDateTime;
    }

    public String getOrgtype() {
        return orgtype;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    /**
     * The static getters return the constants unchanged. Only some constants have one, so the rest
     * are read directly by name.
     */
    public static String getLabelDate() {
        return LABEL_DATE;
    }

    public static String getFIELD() {
        return FIELD;
    }

    public static String getORGTYPE() {
        return ORGTYPE;
    }

    public static String getUSERID() {
        return USERID;
    }

    public static String getADJTOWRDS() {
        return ADJTOWRDS;
    }

    public static String getPDUS() {
        return PDUS;
    }

    public static String getReceptFlag() {
        return RECEPT_FLAG;
    }

    public static String getSysConfig() {
        return SYS_CONFIG;
    }

    public static String getDATE() {
        return DATE;
    }

    public static String getEXTRAFIELD() {
        return EXTRAFIELD;
    }

    public static String getGrididPayment() {
        return GRIDID_PAYMENT;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getReceiptNo() {
        return RECEIPT_NO;
    }
}
