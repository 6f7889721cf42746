/*
 * Plain Gson-mapped error record with public fields and no accessors. gridId and gridNum use
 * camelCase keys, so the JSON must match that case exactly.
 */
package com.evveza.corelib.pojoclasses;

import com.google.gson.annotations.SerializedName;

public class Errors {

    @SerializedName("fieldname")
    public String fieldname;

    @SerializedName("tabid")
    public String tabid;

    @SerializedName("subtabid")
    public String subtabid;

    @SerializedName("sectionid")
    public String sectionid;

    @SerializedName("errortext")
    public String errortext;

    @SerializedName("gridId")
    public String gridId;

    @SerializedName("gridNum")
    public String gridNum;

}
