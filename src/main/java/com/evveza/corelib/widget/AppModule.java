/*
 * Holds one module's id, name, icon id, text and gradient colour strings and the list of
 * AppModuleMenu entries it allows, plus optional version data. The constructor fills all of these
 * except moduleVersion and versionDetails, which stay null until their setters run. The accessors
 * store and return references as given, so a caller that edits the list from get_menus or the map
 * from getVersionDetails also edits this module's state.
 */
package com.evveza.corelib.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.evveza.corelib.fragements.ModuleListingFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AppModule implements Serializable {

    /**
     * The first six fields have package access, so other classes in com.evveza.corelib.widget can
     * read them without the getters.
     */
    int _imageId;
    String _moduleId;
    String _moduleName;
    String _textColor;
    String _topColor;
    String _bottomColor;
    private ModuleListingFragment _myModuleFragment = null;
    private ArrayList<AppModuleMenu> _allowedMenus;
    private View _moduleView;
    private TextView starImageView;
    private boolean _favourite = true;
    private int _myPositionInList = -1;
    protected Typeface _fontAwesomeFont;
    private String moduleVersion;
    private HashMap<String,String> versionDetails;

    /**
     * The menu list is kept by reference, not copied, so entries the caller adds to it later also
     * appear through get_menus; passing null leaves get_menus returning null.
     */
    public AppModule(String moduleId, String moduleName
            , ArrayList<AppModuleMenu> moduleMenu
            , String textcolor, String topColor, String bottomColor, int imageId) {

        _moduleId = moduleId;
        _moduleName = moduleName;
        _allowedMenus = moduleMenu;
        _textColor = textcolor;
        _topColor = topColor;
        _bottomColor = bottomColor;
        _imageId = imageId;
    }

    public String get_moduleId() {
        return _moduleId;
    }

    public String get_moduleName() {
        return _moduleName;
    }

    public ArrayList<AppModuleMenu> get_menus() {
        return _allowedMenus;
    }

    public void set_menus(ArrayList<AppModuleMenu> modulesubmenu) {
        _allowedMenus = modulesubmenu;
    }

    public void set_textcolor(String textcolor) {
        _textColor = textcolor;
    }

    public String get_textColor() {
        return _textColor;
    }

    public String get_topColor() {
        return _topColor;
    }

    public void set_topColor(String topColor) {
        _topColor = topColor;
    }

    public String get_bottomColor() {
        return _bottomColor;
    }

    public void set_bottomColor(String bottomColor) {
        _bottomColor = bottomColor;
    }


    public void set_imageId(int imageId) {
        _imageId = imageId;
    }


    public int get_imageId() {
        return _imageId;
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

    public void set_moduleId(String _moduleId) {
        this._moduleId = _moduleId;
    }

    public void set_moduleName(String _moduleName) {
        this._moduleName = _moduleName;
    }

}
