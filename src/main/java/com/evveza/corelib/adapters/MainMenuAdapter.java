/*
 * Feeds a menu view with AppModuleMenu entries, each of which builds its own view through
 * set_allowedModuleMenuView. The two constructors differ only in what they pass to that call. The
 * plain one passes "nonstarred" with no parent and an empty parent id, and the one taking a
 * FirstScreenStruct passes "starred" with that parent and id.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evveza.corelib.model.FirstScreenStruct;
import com.evveza.corelib.widget.AppModuleMenu;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseAdapter {
	private Context _context = null;
	private ArrayList<AppModuleMenu> _allowedMainMenus = null;
	private String _parentId = "";
	private FirstScreenStruct _myParent = null;
	private String _starred = "";

	public MainMenuAdapter(Context _context,
			ArrayList<AppModuleMenu> alMainMenu) {
		super();
		this._context = _context;
		this._allowedMainMenus = alMainMenu;
		this._starred = "nonstarred";
	}

	public MainMenuAdapter(FirstScreenStruct _FS, Context _context,
			String parentId, ArrayList<AppModuleMenu> alMainMenu) {
		this._context = _context;
		this._allowedMainMenus = alMainMenu;
		this._parentId = parentId;
		this._myParent = _FS;
		this._starred = "starred";
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no items instead of failing.
		return _allowedMainMenus != null ? _allowedMainMenus.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the whole view comes from the menu item.
		return _allowedMainMenus.get(position).set_allowedModuleMenuView(_myParent,_starred,_context, _parentId);
	}

	/**
	 * Bounds-checked lookup for callers that hold a position; any out-of-range position, including
	 * a negative one, gives null.
	 */
	public AppModuleMenu getMenuAt(int position) {
		if (position >= 0 && position < _allowedMainMenus.size()) {
			return _allowedMainMenus.get(position);
		}

		return null;
	}

}
