package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

/**
 * The result ("success" or "failure") and message every server answer carries.
 */
public class CommonResponse {

    @SerializedName("result")
    private String result;
    @SerializedName("message")
    private String message;
}
