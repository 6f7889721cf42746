/*
 * Gson-mapped user record from the server: tokens, credentials, PIN, user id, flags and the
 * last-sync time, all held as strings as sent, plus the user's access strings and module list,
 * each module parsed into ModuleJsonStruct. Keys missing from the JSON leave the matching fields
 * null.
 */
package com.evveza.corelib.webservices;

import com.google.gson.annotations.SerializedName;
import com.evveza.corelib.model.Module.ModuleJsonStruct;

import java.util.ArrayList;

public class User {

    @SerializedName("ismasterupdated")
    public String ismasterupdated;

    @SerializedName("resetFlag")
    public String resetFlag;

    @SerializedName("token")
    public String token;

    @SerializedName("clienttoken")
    public String clienttoken;

    @SerializedName("pingfedusername")
    public String pingfedusername;

    @SerializedName("pingfedpassword")
    public String pingfedpassword;

    @SerializedName("lastsyncedon")
    public String lastsyncedon;

    @SerializedName("modules")
    public ArrayList<ModuleJsonStruct> modules;

    @SerializedName("access")
    public ArrayList<String> access;

    @SerializedName("serverpassword")
    public String serverpassword;

    @SerializedName("userid")
    public String userid;

    @SerializedName("pin")
    public String pin;

}
