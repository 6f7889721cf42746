/*
 * Sub-menu entry that cannot be changed after construction: an id, a name, three colour strings
 * and an image id. All fields are final and there are no setters.
 */
package com.evveza.corelib.model.Module;

import java.io.Serializable;

public class ModuleSubMenu implements Serializable {

    final String _subMenuId;

    final String _subMenuName;

    final String _textColor;

    final String _topColor;

    final String _bottomColor;

    final int _imageId;


    /**
     * Copies all six fields. The strings are shared, but Strings cannot be changed, so the copy is
     * fully independent. ModuleMenu's copy constructor uses this for each sub-menu.
     */
    public ModuleSubMenu(ModuleSubMenu _menu)
    {
        this._subMenuId = _menu._subMenuId;
        this._subMenuName = _menu._subMenuName;
        this._textColor= _menu._textColor;
        this._topColor= _menu._topColor;
        this._bottomColor = _menu._bottomColor;
        this._imageId = _menu._imageId;
    }
    public ModuleSubMenu(String _subMenuId, String _subMenuName, String textColor, String topColor, String bottomColor, int imageId) {
        this._subMenuId = _subMenuId;
        this._subMenuName = _subMenuName;
        this._textColor = textColor;
        this._topColor = topColor;
        this._bottomColor = bottomColor;
        this._imageId = imageId;
    }

    public String get_subMenuId() {
        return _subMenuId;
    }

    public String get_subMenuName() {
        return _subMenuName;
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
}
