/*
 * Lists the first-screen entries (modules and favourites) in a grid and keeps the user's choice in
 * static fields that other screens, such as MainMenuFragment, read later. A tap stores the entry's
 * name, module id and position, then hands off to ListingActivity according to the cell's tag. A
 * module goes through showNextActivity, which picks either the summary view or the module's menu.
 * When the user has exactly one allowed module, onCreate selects it and moves on without waiting
 * for a tap.
 */
package com.evveza.corelib.fragements;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evveza.corelib.activity.BaseLoginActivity;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.ModuleListFramgmentAdapter;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.model.FirstScreenStruct;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

public class ModuleListingFragment extends Fragment {

	/**
	 * Static, so the selection survives this fragment and can also be set from outside through
	 * setModuleSelection.
	 */
	private static String _selectedModuleID = "";
	private static String _selectedModuleName = "";

	private Context _context;
	/**
	 * -1 means nothing has been chosen yet; other code indexes the first-screen list with this
	 * value.
	 */
	private static int _moduleSelectedPos = -1;
	public static ArrayList<FirstScreenStruct> mArrayOfFirstScreenStruct = new ArrayList<FirstScreenStruct>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		_context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs after onAttach, so getActivity is available to showNextActivity here.
		if (BaseLoginActivity.getAllowedModules().size() == 1) {

			_selectedModuleName = BaseLoginActivity.getAllowedModules().get(0)
					.get_moduleName();
			_selectedModuleID = BaseLoginActivity.getAllowedModules().get(0)
					.get_moduleId();
			_moduleSelectedPos = 0;
			showNextActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ListingActivity.setHeaderBar(this);

		View rootView = inflater.inflate(R.layout.module_list_fragment,
				container, false);

		// get the list of allowed modules to the users

		mArrayOfFirstScreenStruct = BaseLoginActivity.getFirstScreenStruct();
		GridView gridview = (GridView) rootView.findViewById(R.id.gridview);

		gridview.setAdapter(new ModuleListFramgmentAdapter(_context, this, mArrayOfFirstScreenStruct));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
									int position, long id) {

				// The grid shows mArrayOfFirstScreenStruct (modules, then favourites), so the
				// tapped row gives the name and the module id.
				_selectedModuleName = mArrayOfFirstScreenStruct
						.get(position).get_name();
				_selectedModuleID = mArrayOfFirstScreenStruct
						.get(position).get_moduleId();
				// All three values are stored before the switch, so the activity handlers below
				// read the new selection.
				_moduleSelectedPos = position;

				// Each grid cell must carry a tag; a tag other than these three cases only records
				// the selection.
				switch (v.getTag().toString()) {
					case "Favourite Menu":
						((ListingActivity) getActivity()).mainMenuSelected();
						break;
					case "Favourite SubMenu":
						((ListingActivity) getActivity()).SubMenuSelected(mArrayOfFirstScreenStruct.get(position).get_subMenuId(), false);
						break;
					case "Module":
						showNextActivity();
						break;
				}
			}
		});
		return rootView;
	}

	public void showNextActivity() {

		// Forward to the summary view or the main menu depending on the auto-forward setting.
		if (LoginHandler.getInstance().isDataAvaliableForUser(SharedPrefsManager.getStringValue(getActivity(), "server_user_name"))
				&& AppConstants.getParamString(AppConstants.GlobalParamEnum.COLLECTION_AUTO_FORWARD).length() > 1) {

			// The auto-forward setting applies only when the stored server user has data and the
			// value has at least two characters. Then "summary", in any letter case, opens the
			// summary view; any other value, like the path without auto-forward, opens the menu
			// for the selected position.
			if ("summary".equalsIgnoreCase(AppConstants.getParamString(AppConstants.GlobalParamEnum.COLLECTION_AUTO_FORWARD)))
				((ListingActivity) getActivity()).showSummaryView();
			else ((ListingActivity) getActivity()).showMainMenuFragment(_moduleSelectedPos);

		} else {

			// Show Menus for Module selection
			((ListingActivity) getActivity()).showMainMenuFragment(_moduleSelectedPos);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtils.hideKeyboard(getActivity());
	}

	public static String getSelectedModuleID() {
		return _selectedModuleID;
	}

	public static void setSelectedModuleID(String id) {
		_selectedModuleID = id;
	}

	public static int getSelectedModulePos() {
		return _moduleSelectedPos;
	}

	public static String getSelectedModuleName() {
		return _selectedModuleName;
	}

	/**
	 * Sets all three in one call so the id, name and position describe the same entry.
	 */
	public static void setModuleSelection(
			String selectedModuleID, String selectedModuleName, int selectedModulePos) {
		_selectedModuleID = selectedModuleID;
		_selectedModuleName = selectedModuleName;
		_moduleSelectedPos = selectedModulePos;
	}
}
