/*
 * Serializable menu entry with an id, a label, a type, a list of screen names, sub-menus, colour
 * strings and an image id. One constructor deep-copies another menu and the other stores the
 * values it is given. getFirstScreen gives a fallback when there are no screens.
 */
package com.evveza.corelib.model.Module;

import java.io.Serializable;
import java.util.ArrayList;

public class ModuleMenu implements Serializable {
    
    public String _menuId;

    public String menu;

    /**
     * label and type are package-private. From outside they are reached only through
     * get_menuName/set_menuName and get_menuType/set_menuType.
     */
    String label;

    String type;

    public ArrayList<String> screens;

    public ArrayList<ModuleSubMenu> _subMenus;

    public String _textColor;
    public String _topColor;
    public String _bottomColor;
    public int _imageId;

    /**
     * Copy constructor. Screens go into a new list, and each sub-menu is rebuilt through
     * ModuleSubMenu's copy constructor, so adding to or removing from the copy's lists leaves the
     * source unchanged. A null source list gives an empty list, never null.
     */
    public ModuleMenu(ModuleMenu _menu)
    {
        this._menuId = _menu._menuId;
        this.menu = _menu.menu;
        this.label = _menu.label;
        this.type = _menu.type;

        this.screens = new ArrayList<>();
        ArrayList<String> _screens = _menu.screens;
        if(_screens!=null){
            for(String str : _screens)
            {
                this.screens.add(str);
            }
        }

        this._subMenus = new ArrayList<>();
        ArrayList<ModuleSubMenu> __subMenus = _menu._subMenus;
        if(__subMenus!=null){
            for(ModuleSubMenu menu: __subMenus)
            {
                this._subMenus.add(new ModuleSubMenu(menu));
            }
        }
        this._textColor= _menu._textColor;
        this._topColor= _menu._topColor;
        this._bottomColor = _menu._bottomColor;
        this._imageId = _menu._imageId;

    }

    /**
     * Puts _menuId into both `_menuId` and `menu`. `_menuName` becomes `label`. The screens and
     * sub-menu lists are kept by reference, not copied.
     */
    public ModuleMenu(String _menuId, String _menuName, String _menuType, ArrayList<String> _screens, ArrayList<ModuleSubMenu> subMenus,
                      String textColor, String topColor, String bottomColor, int imageId) {
        this._menuId = _menuId;
        this.menu = _menuId;
        this.label = _menuName;
        this.type = _menuType;

        this.screens = _screens;
        this._subMenus = subMenus;

        this._textColor = textColor;
        this._topColor = topColor;
        this._bottomColor = bottomColor;
        this._imageId = imageId;
    }

    /**
     * Returns `menu`, not `_menuId`. The two are equal after the value constructor, but both
     * fields are public, so if only `_menuId` is assigned later this getter does not see the
     * change.
     */
    public String get_menuId() {
        return menu;
    }

    public String get_menu(){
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

    public ArrayList<ModuleSubMenu> get_subMenus() {
        return _subMenus;
    }

    public String get_textColor() {
        return _textColor;
    }

    public String get_topColor() {
        return _topColor;
    }

    public String get_bottomColor() {
        return _bottomColor;
    }

    public int get_imageId() {
        return _imageId;
    }


    public ArrayList<String> get_screens() {
        return screens;
    }

    /**
     * Returns the first screen name, or the literal "Unknown" when screens is null or empty. For
     * example, ["home","detail"] gives "home" and [] gives "Unknown".
     */
    public String getFirstScreen () {

        if (screens != null && screens.size() > 0) {
            return screens.get(0);
        } else {
            return "Unknown";
        }
    }
}
