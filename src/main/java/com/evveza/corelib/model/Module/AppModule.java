/*
 * Serializable bean for one app module: its id or name, version string, a map of version details,
 * its menu list, three colour strings and an image id. Both the id and the name accessors read and
 * write the single `module` field.
 */
package com.evveza.corelib.model.Module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppModule implements Serializable {

    private String module;
    private String moduleVersion;
    private HashMap<String, String> versionDetails;
    private ArrayList<ModuleMenu> menus;
    

    private String _textColor;
    private String _topColor;
    private String _bottomColor;
    private int _imageId;


    /**
     * Reads the same field as getModulename, so calling set_moduleId or setModulename overwrites
     * the value the other one returns.
     */
    public String get_moduleId() {
        return module;
    }

    public void set_moduleId(String module) {
        this.module = module;
    }

    public String getModulename() {
        return module;
    }

    public void setModulename(String modulename) {
        this.module =modulename;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this module.
     */
    public ArrayList<ModuleMenu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<ModuleMenu> menus) {
        this.menus = menus;
    }

    public String get_textColor() {
        return _textColor;
    }

    public void set_textColor(String _textColor) {
        this._textColor = _textColor;
    }

    public String get_topColor() {
        return _topColor;
    }

    public void set_topColor(String _topColor) {
        this._topColor = _topColor;
    }

    public String get_bottomColor() {
        return _bottomColor;
    }

    public void set_bottomColor(String _bottomColor) {
        this._bottomColor = _bottomColor;
    }

    public int get_imageId() {
        return _imageId;
    }

    public void set_imageId(int _imageId) {
        this._imageId = _imageId;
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
}
