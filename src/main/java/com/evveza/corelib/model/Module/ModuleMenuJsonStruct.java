/*
 * Gson-mapped form of a menu entry in JSON, with its id, icon, label, type, template, screen names
 * and lowercase-keyed colours. The copy constructor duplicates the screen list, and getFirstScreen
 * returns "Unknown" when there are no screens.
 */
package com.evveza.corelib.model.Module;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleMenuJsonStruct implements Serializable {

    @SerializedName("menu")
    final String menu;

    @SerializedName("icon")
    final String icon;

    @SerializedName("label")
    String label;

    @SerializedName("type")
    String type;

    @SerializedName("template")
    String template;

    @SerializedName("screens")
    ArrayList<String> screens;

    /**
     * Read from the lowercase JSON keys "startcolor" and "endcolor" and exposed through
     * getStartColor and getEndColor.
     */
    @SerializedName("startcolor")
    private String startcolor;

    @SerializedName("endcolor")
    private String endcolor;



    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Copies menu, label, type and icon, and copies screens into a new list, turning null into an
     * empty list. Template, startcolor and endcolor are not copied, so they are null in the new
     * object.
     */
    public ModuleMenuJsonStruct(ModuleMenuJsonStruct menu)
    {
        this.menu = menu.menu;
        this.label = menu.label;
        this.type = menu.type;
        this.icon = menu.icon;

        this.screens = new ArrayList<>();
        ArrayList<String> _screens = menu.screens;
        if(_screens!=null){
            for(String str : _screens)
            {
                this.screens.add(str);
            }
        }
    }


    /**
     * `_menuName` becomes `label` and the screens list is stored by reference. Template and both
     * colours stay null.
     */
    public ModuleMenuJsonStruct(String _menu, String _menuName, String _icon, String _menuType, ArrayList<String> _screens) {
        menu = _menu;
        label = _menuName;
        type = _menuType;
        icon = _icon;
        screens = _screens;
    }

    public String getIcon() {
        return icon;
    }

    public String get_menu() {
        return menu;
    }

    public String get_menuName() {
        return label;
    }

    public void set_menuName(String _menuName) {
        this.label = _menuName;
    }

    public void set_menuType(String _menuType) {
        this.type = _menuType;
    }

    public String get_menuType() {
        return type;
    }

    public ArrayList<String> get_screens() {
        return screens;
    }

    /**
     * Returns the first entry, or "Unknown" when screens is null or empty. For example, ["list"]
     * gives "list".
     */
    public String getFirstScreen () {

        if (screens != null && screens.size() > 0) {
            return screens.get(0);
        } else {
            return "Unknown";
        }
    }

    public String getStartColor() {
        return startcolor;
    }

    public void setStartColor(String startColor) {
        this.startcolor = startColor;
    }

    public String getEndColor() {
        return endcolor;
    }

    public void setEndColor(String endColor) {
        this.endcolor = endColor;
    }
}
