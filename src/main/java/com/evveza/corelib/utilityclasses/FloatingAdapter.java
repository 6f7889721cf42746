/*
 * Supplies the rows of a menu list, where each row shows an entry's label beside an icon drawn as
 * a glyph from an icon font. The constructor gets the layout inflater and loads the font asset.
 * getView then builds a row for a position and picks the glyph by matching the label, ignoring
 * case, against fixed action names. It also tags the row view with that label.
 */
package com.evveza.corelib.utilityclasses;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.utils.Tuple;

import java.util.ArrayList;

public class FloatingAdapter extends BaseAdapter {

	ArrayList<Tuple<String, String>> dataSet;
	Context context;
	/**
	 * Static, so each new adapter overwrites the inflater that all instances share.
	 */
	private static LayoutInflater inflater = null;
	private Typeface font = null;

	public FloatingAdapter(Context context, ArrayList<Tuple<String, String>> data) {
		this.dataSet = data;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The icon view is a TextView, so its glyph text only renders as an icon with this font
		// applied.
		font = Typeface.createFromAsset(this.context.getAssets(), "fonticon.ttf");
	}

	public int getCount() {
		return dataSet.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the tuple.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView tv;
		TextView img;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// convertView is not reused, so every call inflates and looks up a new row.
		View rowView = inflater.inflate(R.layout.fab_menu, null);
		holder.tv = (TextView) rowView.findViewById(R.id.textView1);
		holder.img = (TextView) rowView.findViewById(R.id.imageView1);
		holder.tv.setText(dataSet.get(position).first);
		
		// With equalsIgnoreCase, "call" and "Call" both get the call glyph.
		if ("CALL".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_call));
		} else if ("SMS".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_sms));
		} else if ("EMAIL".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_email));
		} else if ("DELETE".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_delete));
		} else if ("ROUTE".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_route));
		} else if ("MARK COMPLETE".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_mark_complete));
		}else if ("RECEIPT".equalsIgnoreCase(dataSet.get(position).first)) {
			holder.img.setText(context.getString(R.string.icon_receipt));
		} else {
			// Any label outside the listed names gets the pencil glyph.
			holder.img.setText(context.getString(R.string.fa_pencil));
		}
		
		holder.img.setTypeface(font);
		// The tag is the tuple's first element, the same label shown in the row.
		rowView.setTag(dataSet.get(position).first);
		return rowView;
	}
}
