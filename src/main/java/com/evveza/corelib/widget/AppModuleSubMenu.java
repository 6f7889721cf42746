/*
 * Models one submenu entry of a module menu and builds its list row. set_allowedModuleSubMenuView
 * inflates the row, paints it with a rounded gradient in the parent menu's colours, picks the
 * shown name through ScreenConfigHandler, and wires two listeners. The star toggles the favourite
 * flag and saves or deletes the favourite through LoginHandler. A row tap passes the submenu id to
 * the hosting ListingActivity. The favourite flag is shared by the constructor, the setter and the
 * star listener, so the star drawn at build time shows whatever the flag holds then.
 */
package com.evveza.corelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ModuleListingFragment;
import com.evveza.corelib.handlers.LoginHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utils.SharedPrefsManager;

public class AppModuleSubMenu implements java.io.Serializable {
	/**
	 * Null until set_allowedModuleSubMenuView runs; each call inflates a new row and replaces it.
	 */
	private View _moduleSubMenuView;
	final String _subMenuId;
	final String _itemId;
	final String _subMenuName;
	final String _textColor;
	final String _topColor;
	final String _bottomColor;
	final int _imageId;
	private boolean _isFavorite = false;

	public boolean isFavorite() {
		return _isFavorite;
	}

	public void set_isFavorite(boolean _isFavorite) {
		this._isFavorite = _isFavorite;
	}

	/**
	 * Parent id and parent menu are set only when the row view is built, and the star listener
	 * reads the parent id.
	 */
	private String _parentId = "";
	private AppModuleMenu _myParentModule = null;
	protected Typeface _fontAwesomeFont;

	/**
	 * Only the fixed fields are copied, so the copy starts as not favourite, with an empty parent
	 * id and no view.
	 */
	public AppModuleSubMenu(AppModuleSubMenu module) {
		this._subMenuId = module._subMenuId;
		this._itemId = module._subMenuId;
		this._subMenuName = module._subMenuName;
		this._textColor = module._textColor;
		this._topColor = module._topColor;
		this._bottomColor = module._bottomColor;
		this._imageId = module._imageId;
	}

	/**
	 * Any non-null isFavorite string marks the entry as favourite, so even "false" sets the flag.
	 */
	public AppModuleSubMenu(String subMenuId, String subMenuName,
			String textColor, String topColor, String bottomColor, int imageId,
			String isFavorite) {
		this._subMenuId = subMenuId;
		this._subMenuName = subMenuName;
		this._itemId = subMenuId;
		this._textColor = textColor;
		this._topColor = topColor;
		this._bottomColor = bottomColor;
		this._imageId = imageId;
		this._isFavorite = isFavorite != null;
	}

	/**
	 * mContext must be a ListingActivity for the row tap to work. The parent menu's colour strings
	 * must be valid for Color.parseColor, which throws IllegalArgumentException otherwise.
	 */
	public View set_allowedModuleSubMenuView(final AppModuleMenu module,
			final String isFavorite, final Context mContext,
			final String parentId) {
		_parentId = parentId;
		_myParentModule = module;
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(),
				"fonticon.ttf");
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_moduleSubMenuView = mInflater.inflate(
				R.layout.submenulist_listview_layout, null);
		// GradientDrawable's default orientation is top to bottom, so the parent's bottom colour,
		// listed first, is drawn at the top.
		int colors[] = new int[] {
				Color.parseColor(_myParentModule.get_bottomColor()),
				Color.parseColor(_myParentModule.get_topColor()) };

		final LinearLayout mll = (LinearLayout) _moduleSubMenuView
				.findViewById(R.id.ll_submenu_layout);

		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		// Eight values give an x and y radius for each of the four corners, 10 pixels each.
		gd.setCornerRadii(new float[] { 10, 10, 10, 10, 10, 10, 10, 10 });
		gd.setColors(colors);
		mll.setBackground(gd);

		TextView moduleSubMenuNameTextView = (TextView) _moduleSubMenuView
				.findViewById(R.id.tv_submenu);
		moduleSubMenuNameTextView.setTextColor(Color
				.parseColor(_myParentModule.get_textColor()));
		String name = _subMenuName;
		// A null name becomes "Unknown" before the lookup, and a non-empty configured screen name
		// replaces it.
		if (name == null) {
			name = "Unknown";
		}
		ScreenConfigHandler sch = ScreenConfigHandler.getInstance();
		String name2 = sch.getScreenName(name);
		if (!name2.isEmpty())
			name = name2;
		moduleSubMenuNameTextView.setText(name);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			moduleSubMenuNameTextView.setTranslationZ(5.0f);
		}
		TextView moduleSubMenuIcon = (TextView) _moduleSubMenuView
				.findViewById(R.id.iv_ll_submenu_list);
		moduleSubMenuIcon.setTypeface(_fontAwesomeFont);
		// The int overload of setText reads _imageId as a string resource id, and the glyph is
		// drawn in the icon font.
		moduleSubMenuIcon.setText(get_imageId());

		final TextView mStarIcon = (TextView) _moduleSubMenuView
				.findViewById(R.id.star);
		mStarIcon.setTypeface(_fontAwesomeFont);
		// The initial star shows a filled star in the mandatory colour for a favourite and an
		// outlined grey star otherwise.
		if (_isFavorite)// if module is already favourite
		{
			mStarIcon.setText(mContext.getResources().getString(
					R.string.fa_star));
			mStarIcon.setTextColor(mContext.getResources().getColor(
					R.color.mandatoryStar));
		} else {
			mStarIcon.setText(mContext.getResources().getString(
					R.string.fa_star_borderd));
			mStarIcon.setTextColor(mContext.getResources().getColor(
					R.color.gray));
		}
		mStarIcon.setOnClickListener(new View.OnClickListener() {// favourite
					// toggle
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						RelativeLayout pLayout = (RelativeLayout) v.getParent();
						TextView textView = (TextView) pLayout
								.getChildAt(1);

						// The star flips the local flag only after the save or delete call. Both
						// calls use the in-memory user name and the currently selected module id.
						if (_isFavorite == false) {
							mStarIcon.setText(R.string.fa_star);
							mStarIcon.setTextColor(mContext.getResources()
									.getColor(R.color.mandatoryStar));
							LoginHandler.getInstance().saveFavourite(
									SharedPrefsManager
											.getMemoryStringValue("server_user_name"),
									_subMenuName,
									ModuleListingFragment.getSelectedModuleID(),
									_parentId, _subMenuId, null);
							_isFavorite = true;
							
						} else {
							mStarIcon.setText(R.string.fa_star_borderd);
							mStarIcon.setTextColor(mContext.getResources()
									.getColor(R.color.gray));
							LoginHandler.getInstance().deleteFavourite(
									SharedPrefsManager
											.getMemoryStringValue("server_user_name"),
									ModuleListingFragment.getSelectedModuleID(),
									_parentId, _subMenuId, "");
							_isFavorite = false;
							
						}
						
					}
				});
		// Tapping anywhere on the row layout opens the submenu. The context is cast to
		// ListingActivity, and false is passed as the second argument.
		mll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListingActivity actitvity = (ListingActivity) _moduleSubMenuView
						.getContext();
				actitvity.SubMenuSelected(_subMenuId, false);
			}
		});
		return _moduleSubMenuView;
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

	/**
	 * Both constructors set the item id from the submenu id, so it always equals get_subMenuId().
	 */
	public String get_itemId() {
		return _itemId;
	}
}
