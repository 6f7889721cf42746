/*
 * Gson-mapped form of a module entry in JSON, where each @SerializedName gives the JSON key for
 * its field. Id, name and icon are final, so in code only the constructor sets them. Version,
 * version details and the two colours start as null and are filled by Gson or by the setters.
 * Menus are held as ModuleMenuJsonStruct entries.
 */
package com.evveza.corelib.model.Module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ModuleJsonStruct implements Serializable{

    @SerializedName("moduleId")
    final String moduleId;
    @SerializedName("moduleName")
    final String moduleName;
    @SerializedName("moduleVersion")
    private String moduleVersion;
    @SerializedName("versionDetails")
    private HashMap<String, String> versionDetails;

    @SerializedName("icon")
    final String icon;

    @SerializedName("menus")
    private ArrayList<ModuleMenuJsonStruct> menus;

    /**
     * These keys are camel-case ("startColor", "endColor"), while ModuleMenuJsonStruct reads its
     * colours from the lowercase "startcolor" and "endcolor".
     */
    @SerializedName("startColor")
    private String startColor;

    @SerializedName("endColor")
    private String endColor;
    

    /**
     * Stores the menus list by reference without copying it. moduleVersion, versionDetails,
     * startColor and endColor stay null until a setter or Gson fills them.
     */
    public ModuleJsonStruct(String _moduleId, String _moduleName, String _icon, ArrayList<ModuleMenuJsonStruct> _menus) {
        moduleId = _moduleId;
        moduleName = _moduleName;
        icon = _icon;
        menus = _menus;
    }

    public String getIcon() {
        return icon;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ArrayList<ModuleMenuJsonStruct> get_menus() {
        return menus;
    }

    public void set_menus(ArrayList<ModuleMenuJsonStruct> _menus) {
        this.menus = _menus;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public HashMap<String, String> getVersionDetails() {
        return versionDetails;
    }

    public void setVersionDetails(HashMap<String, String> versionDetails) {
        this.versionDetails = versionDetails;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }
}
