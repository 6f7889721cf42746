/*
 * Backs the module listing with a list of FirstScreenStruct items. Each item builds its own cell
 * view through set_allowedModuleView, given the context, the owning fragment and its position. The
 * list is kept in a static field, so the static name and id lookups use the list from the most
 * recently constructed adapter.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.model.FirstScreenStruct;

import java.util.ArrayList;

public class ModuleListFramgmentAdapter extends BaseAdapter {
	private Context _context = null;
	/**
	 * Shared by all instances and the static getters, and replaced by each constructor call.
	 */
	private static ArrayList<FirstScreenStruct> _allowedModules = null;
	private ModuleListingFragment _myModuleFragment = null;

	public ModuleListFramgmentAdapter(Context c, ModuleListingFragment mlf,ArrayList<FirstScreenStruct> am) {
		this._context = c;
		_allowedModules = am;
		_myModuleFragment = mlf;
	}

	public int getCount() {
		return _allowedModules != null ? _allowedModules.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored; the item builds the whole view.
		return _allowedModules.get(position).set_allowedModuleView(_context, _myModuleFragment,position);
	}

	public static String getModuleName(int pos) {
		// Empty string for a null list or for pos at or beyond its size.
		return _allowedModules != null ? (pos < _allowedModules.size()) ? _allowedModules.get(pos).get_name() : "" : "";
	}
	
	public static String getModuleId(int pos) {
		return _allowedModules != null ? (pos < _allowedModules.size()) ? _allowedModules.get(pos).get_moduleId(): "" : "";
	}

}
