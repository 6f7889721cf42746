/*
 * Gson-mapped record of a module name and its screen, master and list config version strings, with
 * public mutable fields and no logic.
 */
package com.evveza.corelib.model.Module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleVersions implements Serializable{

    @SerializedName("moduleName")
    public String moduleName;

    @SerializedName("screenConfigVersion")
    public String screenConfigVersion;

    @SerializedName("masterConfigVersion")
    public String masterConfigVersion;

    @SerializedName("listConfigVersion")
    public String listConfigVersion;

}
