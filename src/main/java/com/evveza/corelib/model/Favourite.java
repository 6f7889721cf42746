/*
 * Holds the module, menu and sub-menu ids that identify one favourite; each starts as an empty
 * string rather than null.
 */
package com.evveza.corelib.model;

@SuppressWarnings("all")
public class Favourite {

    /**
     * Setters store whatever they are given, null included.
     */
    private String _moduleId = "";
    private String _menuId = "";
    private String _subMenuId = "";

    public String getModuleId() {
	return _moduleId;
    }

    public void setModuleId(String moduleId) {
	this._moduleId = moduleId;
    }

    public String getMenuId() {
	return _menuId;
    }

    public void setMenuId(String menuId) {
	this._menuId = menuId;
    }

    public String getSubMenuId() {
	return _subMenuId;
    }

    public void setSubMenuId(String subMenuId) {
	this._subMenuId = subMenuId;
    }
}
