/*
 * Holds one module tile's data (ids, name, colours, icon, menu type and allowed menus) and builds
 * its Android view. set_allowedModuleView must run after the setters, because it reads the
 * colours, row id, name and menus. It uses them to style the header, fill a grid of allowed menus
 * through MainMenuAdapter and wire a header click. The row id, stored as the view tag, selects the
 * tile's kind: "Module", "Favourite Menu" or "Favourite SubMenu". That kind decides the
 * background, the star, the worklist count and where a click leads.
 */
package com.evveza.corelib.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.adapters.MainMenuAdapter;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utils.AnalyticsUtil;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;
import com.evveza.corelib.widget.AppModuleMenu;
import com.evveza.corelib.widget.AppModuleSubMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A custom class for storing the module data. Further the data of this
 * class is used while constructing the Module view on Module screen
 * <p/>
 *
 *
 */
@SuppressWarnings("all")
public class FirstScreenStruct {

	/**
	 * _rowId must be set before the view is built, because its equals calls assume it is non-null.
	 */
	private String _moduleId, _rowId, _menuId, _subMenuId, _name, _itemId,
			_topColor, _bottomColor, _textColor, _menuType;
	private int _imageId;
	private View _moduleView;
	private ModuleListingFragment _myModuleFragment = null;
	/**
	 * Stays -1 until set_allowedModuleView stores the position; the header click does nothing
	 * while it is negative.
	 */
	private int _myPositionInList = -1;
	private int leftLineSepColor = Color.parseColor("#005196");
	private int rightLineSepColor = Color.parseColor("#81d5fc");
	private ArrayList<AppModuleMenu> _allowedMenus;
	private ArrayList<AppModuleSubMenu> _subMenus;
	protected Typeface _fontAwesomeFont;
	protected Typeface _iMobilityFortAwesome;
	private String moduleVersion;
	private HashMap<String, String> versionDetails;

	/**
	 * Builds a new view on each call and records the fragment and position that the click handler
	 * uses. The context must be a ListingActivity for clicks on the favourite rows, since it is
	 * cast to one.
	 */
	public View set_allowedModuleView(final Context mContext,
			ModuleListingFragment myModuleFragment, final int pMyPosition) {
		_myPositionInList = pMyPosition;
		_myModuleFragment = myModuleFragment;
		// Both typefaces are loaded from assets on every call.
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(),
				"fonticon.ttf");
		_iMobilityFortAwesome = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/iMobilityAddl.ttf");
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_moduleView = inflater.inflate(R.layout.modulelist_gridview_layout,null);
		GradientDrawable gd = null;
		// Top and bottom colours must be strings that Color.parseColor accepts, such as "#RRGGBB";
		// both feed the header shadow and the grid gradient.
		int[] gradientColors = { Color.parseColor(get_topColor()),
				Color.parseColor(get_bottomColor()) };
		RelativeLayout rlheader = (RelativeLayout) _moduleView.findViewById(R.id.rl_module_header);
		GridView starredGridView = (GridView) _moduleView.findViewById(R.id.starred_gridview);

		// Module rows and tiles without a menu list get a plain white grid background. A non-empty
		// list gets a top-to-bottom gradient drawable. An empty list gets no background here, and
		// the grid is hidden further down.
		if (_allowedMenus == null || _rowId.equals("Module")) {
			gd = new GradientDrawable();

			gd.setShape(GradientDrawable.RECTANGLE);
			// Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
			// the bottom corners are rounded, by 10 px.
			gd.setCornerRadii(new float[] { 0F, 0F, 0F, 0F, 10F, 10F, 10F, 10F });
			gd.setColor(Color.WHITE);
			starredGridView.setBackground(gd);
		} else {
			if (_allowedMenus.size() > 0) {

				gd = new GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
				gd.setShape(GradientDrawable.RECTANGLE);
				gd.setCornerRadii(new float[] { 0F, 0F, 0F, 0F, 10F, 10F, 10F,
						10F });
				gd.setColor(Color.WHITE);
				starredGridView.setBackground(gd);
			}
		}
		rlheader.setBackground(CommonUtils.setRectShadow(mContext,gradientColors));
		// The tag is read back in the click handler to choose the action.
		rlheader.setTag(_rowId);
		TextView tv = (TextView) _moduleView.findViewById(R.id.grid_text);
		tv.setTextColor(Color.parseColor(get_textColor()));
		// A favourite sub-menu goes by its screen's name, as on the main menu.
		String screenName = _rowId.equals("Favourite SubMenu") && get_name() != null ? ScreenConfigHandler.getInstance().getScreenName(get_name()) : "";
		// An empty screen name falls back to the stored name.
		tv.setText(screenName.isEmpty() ? get_name() : screenName);

		// setTranslationZ exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= 21) {
			tv.setTranslationZ(2);
		}
		TextView abv = (TextView) _moduleView.findViewById(R.id.grid_image);
		abv.setTypeface(_iMobilityFortAwesome);
		// setText(int) treats the value as a string resource id, so _imageId must be a resource
		// id, not a plain number.
		abv.setText(get_imageId());

		if (Build.VERSION.SDK_INT >= 21) {
			abv.setTranslationZ(15);
		}

		TextView star = (TextView) _moduleView.findViewById(R.id.moduleListStar);
		// Favourite rows show a star; the Module row leaves the star untouched.
		if (!_rowId.equals("Module")) {
			star.setVisibility(View.VISIBLE);
			star.setText(R.string.fa_star);
			star.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));
			star.setTypeface(_fontAwesomeFont);
		}
		View leftLine = _moduleView.findViewById(R.id.left_line_separator);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftLine.getLayoutParams();
		params.setMargins(0, 0, 0, 6);
		leftLine.setLayoutParams(params);
		// The adapter gets the raw menu list, which may be null.
		MainMenuAdapter starredAdapter = new MainMenuAdapter(this, mContext, _moduleId,_allowedMenus);
		starredGridView.setAdapter(starredAdapter);
		

		if (_allowedMenus != null) {
			// With an empty menu list only the header shows, at 70 dp converted to pixels: at
			// density 2.0, 70 * 2.0 + 0.5 = 140.5, truncated to 140.
			if (_allowedMenus.size() <= 0) {
				starredGridView.setVisibility(View.GONE);
				LinearLayout.LayoutParams rlparams = (LinearLayout.LayoutParams) rlheader .getLayoutParams();
				float scale = mContext.getResources().getDisplayMetrics().density;
				int height = (int) (70 * scale + 0.5f);
				rlparams.height = height;
			}

		}
		rlheader.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Before dispatching, the click logs a screen view and an event and tells
				// ModuleListingFragment which module and position were chosen.
				if (_myPositionInList >= 0) 
				{
					AnalyticsUtil.getInstance().trackScreenView(
							AnalyticsUtil.FragmentEnum.openMainModuleScreen+ " - "+ v.getTag().toString());  
					
					AnalyticsUtil.getInstance().trackEvent(
							AnalyticsUtil.EventEnum.eventMainModuleClick," Module Name -" + _name);
							
					// Notify Fragment
					ModuleListingFragment.setModuleSelection(_moduleId, _name,_myPositionInList);
					// "Module" asks the fragment for the next activity, "Favourite Menu" selects
					// the main menu at this position, and "Favourite SubMenu" opens _subMenuId
					// with false; any other tag does nothing.
					switch (v.getTag().toString()) {
					
					case "Module":
						_myModuleFragment.showNextActivity();
						break;
					case "Favourite Menu":
						((ListingActivity) mContext).mainMenuSelected(pMyPosition);
						break;
					case "Favourite SubMenu":
						((ListingActivity) mContext).SubMenuSelected(_subMenuId,false);
						break;

					default:
						break;
					}
					
				}

			}
		});
		
		RelativeLayout moduleCountWLayout = (RelativeLayout) _moduleView
				.findViewById(R.id.module_count_worklist_nonstarred);

		moduleCountWLayout.setBackground(CommonUtils.setCirculerShadowBG(mContext,Color.WHITE));
		
		// The worklist count bubble appears only on non-Module rows whose menu type is LIST,
		// ignoring case; the menu id and selected module id are stored before the count is
		// fetched.
		if (_rowId.equals("Module") == false
				&& this.get_menuType() != null
				&& this.get_menuType().equalsIgnoreCase("LIST")) {
			moduleCountWLayout.setVisibility(View.VISIBLE);
			TextView worklistTextView = (TextView) _moduleView.findViewById(R.id.module_tv_count_worklist_nonstarred);
			SharedPrefsManager.setMemoryStringValue("menuid", _menuId);
			ModuleListingFragment.setSelectedModuleID(_moduleId);
			// Set count
			worklistTextView.setText(ListConfigHandler.getInstance()
					.getWorkListCount() + "");
			worklistTextView.setTextColor(mContext.getResources().getColor(R.color.mandatoryStar));

		} 
	

		_moduleView.setTag(_rowId);
		return _moduleView;
	}

	/**
	 * Scales each colour channel by factor, keeps alpha and caps channels at 255. For 0xFF804020
	 * with 1.5, red goes from 128 to 192, green from 64 to 96 and blue from 32 to 48; with 2.5,
	 * red reaches 320 and is capped to 255.
	 */
	public static int manipulateColor(int color, float factor) {
		int a = Color.alpha(color);
		int r = Math.round(Color.red(color) * factor);
		int g = Math.round(Color.green(color) * factor);
		int b = Math.round(Color.blue(color) * factor);
		return Color.argb(a, Math.min(r, 255), Math.min(g, 255),
				Math.min(b, 255));
	}

	public void set_imageId(int imageId) {
		this._imageId = imageId;
	}

	/**
	 * @return the module id
	 */
	public String get_moduleId() {
		return _moduleId;
	}

	/**
	 * @return the menus
	 */
	public ArrayList<AppModuleMenu> get_menus() {
		return _allowedMenus;
	}

	public void set_menus(ArrayList<AppModuleMenu> menus) {
		this._allowedMenus = menus;
	}

	public void set_textcolor(String textcolor) {
		this._textColor = textcolor;
	}

	public String get_textColor() {
		return _textColor;
	}

	public String get_topColor() {
		return _topColor;
	}

	public void set_topColor(String topColor) {
		this._topColor = topColor;
	}

	public String get_bottomColor() {
		return _bottomColor;
	}

	public void set_bottomColor(String bottomColor) {
		this._bottomColor = bottomColor;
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

	/**
	 * @param moduleId
	 *            the module id to set
	 */
	public void set_moduleId(String moduleId) {
		this._moduleId = moduleId;
	}

	/**
	 * @return the row id
	 */
	public String get_rowId() {
		return _rowId;
	}

	/**
	 * @param rowId
	 *            the row id to set
	 */
	public void set_rowId(String rowId) {
		this._rowId = rowId;
	}

	/**
	 * @return the menu id
	 */
	public String get_menuId() {
		return _menuId;
	}

	/**
	 * @param menuId
	 *            the menu id to set
	 */
	public void set_menuId(String menuId) {
		this._menuId = menuId;
	}

	/**
	 * @return the sub-menu id
	 */
	public String get_subMenuId() {
		return _subMenuId;
	}

	/**
	 * @param subMenuId
	 *            the sumMenu id to set
	 */
	public void set_subMenuId(String subMenuId) {
		this._subMenuId = subMenuId;
	}

	/**
	 * @return the name
	 */
	public String get_name() {
		return _name;
	}

	/**
	 * @param _name
	 *            the name to set
	 */
	public void set_name(String _name) {
		this._name = _name;
	}

	/**
	 * @return the item id
	 */
	public String get_itemId() {
		return _itemId;
	}

	/**
	 * @param itemId
	 *            the item id to set
	 */
	public void set_itemId(String itemId) {
		this._itemId = itemId;
	}

	public void set_menuType(String menuType) {
		this._menuType = menuType;
	}

	public String get_menuType() {
		return _menuType;
	}

	/**
	 * @return the menus
	 */
	public ArrayList<AppModuleSubMenu> get_subMenus() {
		return _subMenus;
	}

	/**
	 * @param subMenus
	 *            the allowed sub-menus to set
	 */
	public void set_subMenus(ArrayList<AppModuleSubMenu> subMenus) {
		this._subMenus = subMenus;
	}

	/**
	 * Returns the id of the first sub-menu, or "Unknown" when the list is null or empty.
	 */
	public String getFirstScreen() {

		 if(_subMenus!=null && _subMenus.size()>0)
		 {
		 return _subMenus.get(0).get_subMenuId();
		 }
		return "Unknown";
	}

}
