/*
 * Adapts a list of AppModuleSubMenu for a list view by letting each sub-menu build its own row
 * through set_allowedModuleSubMenuView. Each call passes the parent menu, a starred marker, the
 * context and the parent id. The short constructor leaves the parent null and the id empty and
 * uses "nonstarred", while the long one fills both and uses "starred".
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;

import java.util.ArrayList;

public class SubMenuAdapter extends BaseAdapter {

	private ArrayList<AppModuleSubMenu> _allowedSubMenu = null;
	private Context _context;
	private String _parentId = "";
	private AppModuleMenu _myParent = null;
	private String _starred = "";

	public SubMenuAdapter(Context context, ArrayList<AppModuleSubMenu> _lstmodulesubmenu) {
		this._context = context;
		this._allowedSubMenu = _lstmodulesubmenu;
		_starred = "nonstarred";
	}

	public SubMenuAdapter(AppModuleMenu thisObjApplitcationModuleMenu,Context context, String parentMenuId,ArrayList<AppModuleSubMenu> _lstmodulesubmenu) {
		this._context = context;
		this._allowedSubMenu = _lstmodulesubmenu;
		this._parentId = parentMenuId;
		this._myParent = thisObjApplitcationModuleMenu;
		_starred = "starred";
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return _allowedSubMenu != null?_allowedSubMenu.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = null;
				// Row creation is handed to the sub-menu item itself, and the recycled view is
				// ignored.
				rowView = _allowedSubMenu.get(position).set_allowedModuleSubMenuView(_myParent,_starred,_context,_parentId);
		return rowView;
	}

	/**
	 * Returns null instead of throwing for a position outside 0 to size-1.
	 */
	public AppModuleSubMenu getSubMenuAt(int position) {
		AppModuleSubMenu menu = null;
		if (position >= 0 && position < _allowedSubMenu.size()) {
			menu = _allowedSubMenu.get(position);
		}
		return menu;
	}

}
