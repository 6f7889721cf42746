/*
 * Shows the menus of the module chosen on the module screen as a grid and records which menu the
 * user taps. onCreateView resolves the module from the position that ModuleListingFragment holds
 * statically, builds a MainMenuAdapter over that module's menus and stores it statically. A tap
 * stores the position and tells ListingActivity, which can then call getSelectedMenu. The attached
 * context must be a ListingActivity, since it is cast to one to record and read the clicked module
 * position.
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
import com.evveza.corelib.adapters.MainMenuAdapter;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.widget.AppModuleMenu;

public class MainMenuFragment extends Fragment {

	private Context _context;
	private String _moduleName = null;
	/**
	 * Static, so the last tapped position outlives this fragment and is shared by every instance;
	 * -1 until a menu is tapped.
	 */
	private static int _SelectedMenuPos = -1;
	/**
	 * Static so getSelectedMenu can answer without an instance; it is replaced each time a view is
	 * created.
	 */
	private static MainMenuAdapter _menuAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this._context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		ListingActivity.setHeaderBar(this);

		final View rootView = inflater.inflate(R.layout.main_menu_list_fragment, container,
				false);

		setHasOptionsMenu(true);
		final GridView gv_first_screen = (GridView) rootView
				.findViewById(R.id.gv_main_menu);

		// An entry whose row id is not "Module" (a favourite) is resolved to the module entry with
		// the same module id to get the full menu list. For example, if the selected entry shares
		// its module id with the entry at index 1, the activity records 1 and the grid lists entry
		// 1's menus.
		if (!(BaseLoginActivity.getFirstScreenStruct()
				.get(ModuleListingFragment.getSelectedModulePos())).get_rowId()
				.equals("Module")) {
			String moduleId = BaseLoginActivity.getFirstScreenStruct()
					.get(ModuleListingFragment.getSelectedModulePos())
					.get_moduleId();

			// If no entry matches, the activity keeps whatever clicked position it held before.
			for (int i = 0; i < BaseLoginActivity.getAllowedModules().size(); i++) {
				if ((BaseLoginActivity.getFirstScreenStruct().get(i))
						.get_moduleId().equals(moduleId)) {
					((ListingActivity) _context).setModuleCLickedPos(i);
					break;
				}
			}

			_moduleName = BaseLoginActivity
					.getFirstScreenStruct()
					.get((((ListingActivity) _context)
							.getModuleClickedPosition())).get_name();
			_menuAdapter = new MainMenuAdapter(
					_context,
					BaseLoginActivity
							.getFirstScreenStruct()
							.get((((ListingActivity) _context)
									.getModuleClickedPosition()))
							.get_menus());

		} else {
			_moduleName = BaseLoginActivity
					.getFirstScreenStruct()
					.get((ModuleListingFragment
							.getSelectedModulePos())).get_name();
			_menuAdapter = new MainMenuAdapter(
					_context,
					BaseLoginActivity
							.getFirstScreenStruct()
							.get((ModuleListingFragment
									.getSelectedModulePos()))
							.get_menus());
		}
		gv_first_screen.setAdapter(_menuAdapter);
		gv_first_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
									final View v, int position, long id) {

				// Stored before the activity is notified, so mainMenuSelected can read it through
				// getSelectedMenuPos or getSelectedMenu.
				_SelectedMenuPos = position;
				((ListingActivity) getActivity()).mainMenuSelected();
			}
		});
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtils.hideKeyboard(_context);
	}


	public static int getSelectedMenuPos() {
		return _SelectedMenuPos;
	}

	public static AppModuleMenu getSelectedMenu() {
		// Null until a view has been created; otherwise it reads from the most recent adapter.
		return (_menuAdapter != null) ? _menuAdapter.getMenuAt(_SelectedMenuPos) : null;
	}


}
