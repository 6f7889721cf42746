/*
 * Builds the rows of a drawer menu from a list of DrawerListItem objects, each row showing a name
 * and an icon glyph drawn in a font loaded from the app assets. getView inflates a new row on
 * every call and passes each row to setTrackSwitchStatus, which acts only on the tracking entry.
 * For that entry it sets the toggle from a system setting or a saved preference, and it calls
 * CommonUtils to switch tracking on or off to match. Drawing that row therefore changes tracking
 * state, and so does toggling its switch later.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.model.DrawerListItem;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.utils.CommonUtils;
import com.evveza.corelib.utils.SharedPrefsManager;

import java.util.ArrayList;

public class LeftDrawerListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<DrawerListItem> list;
	/**
	 * Loaded once in the constructor and shared by the icon view of every row.
	 */
	private Typeface _fontAwesomeFont;

	public LeftDrawerListAdapter(Context context,
			ArrayList<DrawerListItem> list) {
		super();
		this.context = context;
		this.list = list;
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads fonticon.ttf from the app assets; the icon text set in getView is drawn as glyphs
		// of this font.
		_fontAwesomeFont = Typeface.createFromAsset(context.getAssets(),"fonticon.ttf");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused, so the ViewHolder
		// below only groups this row's views and is never stored as a tag.
		convertView = mInflater.inflate(R.layout.list_item_left_drawer, null);

		ViewHolder holder = new ViewHolder();
		holder.leftDrawerContainer = (LinearLayout) convertView
				.findViewById(R.id.leftDrawerContainer);
		holder.left_drawer_switch = (ToggleButton) convertView
				.findViewById(R.id.left_drawer_on_off);
		holder.left_drawer_text_name = (TextView) convertView
				.findViewById(R.id.left_drawer_text_name);
		holder.left_drawer_icon_image = (TextView) convertView
				.findViewById(R.id.awesomefont_leftdrawer);

		DrawerListItem temp = list.get(position);
		
		// The container's clickability is the inverse of the item's isClickable flag: an item
		// reporting false gets a clickable container, and one reporting true does not.
		if (!temp.isClickable()) {
			holder.leftDrawerContainer.setClickable(true);
		} else {
			holder.leftDrawerContainer.setClickable(false);
		}
		holder.left_drawer_icon_image.setText(temp.getImage());
		
		holder.left_drawer_icon_image.setTypeface(_fontAwesomeFont);
		holder.left_drawer_text_name.setText(temp.getName());
		// Only the row whose shown name equals the logout string gets an 18sp icon; other rows
		// keep the size set in the layout.
		if (holder.left_drawer_text_name.getText().equals(
				context.getString(R.string.logout))) {
			holder.left_drawer_icon_image.setTextSize(18f);
		}

		setTrackSwitchStatus(holder, temp);

		return convertView;
	}

	/**
	 * Does anything only when the item's name equals the tracking string; other rows keep the
	 * switch visibility the layout gives them. A force-track value of "y", in any letter case,
	 * checks and disables the switch, dims it to half opacity and turns tracking on. Any other
	 * value, including an empty one, leaves the switch enabled and follows the stored track_status
	 * preference. For example, a value of "N" with track_status true checks the switch and calls
	 * setTrackOn.
	 */
	private void setTrackSwitchStatus(ViewHolder holder, DrawerListItem temp) {
		if (temp.getName().equals(context.getString(R.string.tracking))) {
			holder.left_drawer_switch.setVisibility(View.VISIBLE);
			String track_state_on = CommonDataHandler.getInstance()
					.getSettingFieldValue(
							AppConstants.getParamString(AppConstants.GlobalParamEnum.SYSTEM_SETTINGS_FORCETRACKON));

			if (!track_state_on.equals("")) {
				// Track is always on
				if (track_state_on.equalsIgnoreCase("y")) {
					holder.left_drawer_switch.setChecked(true);
					holder.left_drawer_switch.setEnabled(false);
					holder.left_drawer_switch.setAlpha(0.5f);
					CommonUtils.setTrackOn(context);
				}
				// Track can be turned on or off
				else {
					if (SharedPrefsManager.getBooleanValue(context,
							"track_status")) {
						holder.left_drawer_switch.setChecked(true);
						CommonUtils.setTrackOn(context);
					} else {
						holder.left_drawer_switch.setChecked(false);
						CommonUtils.setTrackOff(context);
					}
					holder.left_drawer_switch.setEnabled(true);
				}
			} else {
				// Track can be turned on or off
				if (SharedPrefsManager
						.getBooleanValue(context, "track_status")) {
					holder.left_drawer_switch.setChecked(true);
					CommonUtils.setTrackOn(context);
				} else {
					holder.left_drawer_switch.setChecked(false);
					CommonUtils.setTrackOff(context);
				}
				holder.left_drawer_switch.setEnabled(true);
			}

			// The listener is attached after setChecked on a freshly inflated view, so setting the
			// initial state above does not fire it. Later toggles by the user call setTrackOn or
			// setTrackOff directly.
			holder.left_drawer_switch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								CommonUtils.setTrackOn(context);
							} else {
								CommonUtils.setTrackOff(context);
							}
						}
					});
		}
	}

	@Override
	public DrawerListItem getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id.
		return position;
	}

	private class ViewHolder {
		LinearLayout leftDrawerContainer;
		TextView left_drawer_text_name;
		TextView left_drawer_icon_image;
		ToggleButton left_drawer_switch;
	}

}
