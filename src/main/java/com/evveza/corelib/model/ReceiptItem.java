/*
 * One receipt row from JSON: its row number, the application and applicant ids, and the list of
 * ReceiptConfig fields for it; all fields are public and stay null when their keys are missing.
 */
package com.evveza.corelib.model;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.pojoclasses.ReceiptConfig;

import java.util.ArrayList;

public class ReceiptItem {

    @SerializedName("rowNumber")
    public String rowNumber;

    @SerializedName("receiptFields")
    public ArrayList<ReceiptConfig> receiptFields;

    @SerializedName("applicationId")
    public String applicationId;

    @SerializedName("applicantId")
    public String applicantId;
}
