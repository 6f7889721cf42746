/*
 * Lists action names as text rows, each paired with an icon glyph whose string resource is found
 * by name. getView turns the label into a resource name, looks it up and shows the result in the
 * icon font. A label with no matching resource is still shown, and its icon view keeps the text
 * from the layout.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;

import java.util.ArrayList;

public class MenuActionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<String> list;
	protected Typeface _fontAwesomeFont;
	protected Typeface _normalFont;

	public MenuActionListAdapter(Context context,ArrayList<String> list) {
		super();
		this.context = context;
		this.list = list;
		
		this.mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call; convertView is not reused and the holder is never
		// stored as a tag.
		convertView = mInflater.inflate(R.layout.list_item_menu_actions, null);

		ViewHolder holder = new ViewHolder();

		// Both typefaces are created again for every row and kept in the protected fields, so
		// those fields hold the ones from the last row drawn.
		_fontAwesomeFont = Typeface.createFromAsset(context.getAssets(),
				"fonticon.ttf");

		// An empty family name with NORMAL style gives the regular default typeface for the label.
		_normalFont = Typeface.create("",
				Typeface.NORMAL);

		holder.tv_action_item = (TextView) convertView
				.findViewById(R.id.tv_action_item);
		holder.tv_action_item.setTypeface(_normalFont);
		holder.tv_action_item.setText(list.get(position));

		// For example, the label "Add Note" becomes icon_add_note; only spaces are replaced, so
		// other punctuation stays in the name.
		String icon_name = "icon_"
				+ list.get(position).toLowerCase().replace(" ", "_");

		Log.d("ICON_NAME", icon_name + "");

		int iconId = 0;
		try {
			// getIdentifier returns 0 when no string resource has this name.
			iconId = context.getResources().getIdentifier(icon_name, "string",
					context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.tv_action_icon = (TextView) convertView
				.findViewById(R.id.tv_action_icon);

		holder.tv_action_icon.setTypeface(_fontAwesomeFont);

		// With iconId 0, getString throws; the catch prints the error and the icon keeps its
		// layout text.
		try {
			holder.tv_action_icon.setText(String.valueOf(context
					.getString(iconId)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItem(int position) {
		return this.list.get(position);
	}

	private class ViewHolder {
		TextView tv_action_icon;
		TextView tv_action_item;

	}
}
