/*
 * Shared string constants: JSON key names, flag values compared against request fields, and labels
 * and messages for validation text.
 */
package com.jaltenor.aayucore.wrapper;

/**
 * Fields of an interface are implicitly public, static and final, so the entries written with and
 * without those modifiers behave the same.
 */
public interface IMobilityConstants {
    public static final String RESULT = "result";
    final String UID = "uid";
    final String TAB_ID = "tabid";
    final String TAB_SEQ = "tab_seq";
    final String CHILD_TAB_ID = "child_tabid";
    final String REQUEST_FIELDS = "fields";

    /**
     * AMORT matches the key of the object IMobilityConversion reads rows from, and FLAGE_AMORT_TAB
     * is the tab id for which it accumulates interest and payment totals.
     */
    public final static String AMORT = "AMORT";
    public final static String FLAGE_AMORT_TAB = "AmortTab";

    public final static String FLAGE_INCOME = "INCOME";
    public final static String FLAGE_EMI = "EMI";
    public final static String FLAGE_PREPAYMENT = "PREPAYMENT";

    public final static String FLAGE_REPRICES = "REPRICES";
    public final static String FLAGE_FTHL = "FTHL";

    public final static String FLAGE_BHL = "BHL";
    public final static String FLAGE_DODWIP = "DODWIP";
    public final static String FLAGE_PRMOR = "PRMOR";
    /**
     * Unlike the other FLAGE_ values, this one is a JSON key: the name under which the connector
     * reads idfcflag from productcalgrid.
     */
    public final static String FLAGE_IDFC = "idfcflag";

    // Messages
    final public static String MSG_LOAN_AMT = "Loan Amount";
    final public static String MSG_TENOR = "Tenor";
    final public static String MSG_NET_MONT = "Net Monthly Income";
    final public static String MSG_EMI_CMT = "EMI commitment";
    /**
     * The leading space is part of the value, as in MSG_BALLOON_VAL, so it is kept when the text
     * is concatenated.
     */
    final public static String MSG_EXP_INCR = " Expected increment";
    final public static String MSG_LOAN_AMT_REQUIRED = "Loan Amount is required";

    public final static String MSG_EMI_AMT = "EMI Amount";
    public final static String MSG_CUST_RATE = "Customer rate";
    public final static String MSG_BALLOON_VAL = " Balloon Value ";
    public final static String MSG_CYDATE = "Cycle Date  ";

    public final static String MSG_EMI_COMMIT = "Enter EmiCommitment.";
    public final static String MSG_EMI_AMT_EROR = "Enter NetMonthly Income must be graterthan Emi Commitment amount";
    public final static String MSG_DB_RATE = "DB Rate";

    public final static String FIELD_EMI = "emi";
}
