/*
 * Gson shape holding a result string and a flat string-to-string response map, with two constant
 * result values that result can be compared against.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AmortJsonResponse {

    public static final String SUCCESS = "success";
    public static final String AMORT_ERROR="error";

    @SerializedName("result")
    public String result;

    @SerializedName("response")
    public Map<String,String> response;

}
