package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;

/**
 * A master's name and the master it depends on.
 */

public class MasterMetaData {
    @SerializedName("mastername")
    public String mastername;
    @SerializedName("dependson")
    public String dependson;
}
