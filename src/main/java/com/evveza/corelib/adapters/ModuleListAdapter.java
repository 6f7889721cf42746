/*
 * Fills a grid of modules from an AppModule array, drawing each cell as a top-to-bottom gradient
 * of the module's two colours with its name and an icon view set to the icon font. The array sits
 * in a static field, so the static getModuleName and getModuleId read the array given to the most
 * recently constructed adapter, even without an instance.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.Module.AppModule;

public class ModuleListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static AppModule[] _allowedModules = null;
	protected Typeface _fontAwesomeFont;

	public ModuleListAdapter(Context c, AppModule[] am) {
		this.mContext = c;
		_allowedModules = am;
	}

	public int getCount() {
		return _allowedModules != null ? _allowedModules.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font is loaded from the assets again on every getView call.
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(),"fonticon.ttf");
		
		// Content is set on every call; a non-null convertView is reused and its content
		// replaced.
		{
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(R.layout.modulelist_gridview_layout, null);
			}

			// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
			// for a string it cannot parse, which fails this cell.
			int[] colors = { Color.parseColor(_allowedModules[position].get_topColor()), Color.parseColor(_allowedModules[position].get_bottomColor())};

			GradientDrawable gd = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, colors);

			// A zero radius keeps the corners square.
			gd.setCornerRadius(0f);

			v.setBackground(gd);

			TextView text = (TextView) v.findViewById(R.id.grid_text);
			TextView moduleImage = (TextView) v.findViewById(R.id.grid_image);

			moduleImage.setTypeface(_fontAwesomeFont);

			if (_allowedModules != null) {
				if (position < _allowedModules.length) {
					text.setText(_allowedModules[position].getModulename());
				}
			}

			return v;
		}
	}// end getView

	/**
	 * Returns an empty string when no array is set or pos is at or beyond its length.
	 */
	public static String getModuleName(int pos) {
		return _allowedModules != null ? (pos < _allowedModules.length) ? _allowedModules[pos]
				.getModulename() : "" : "";
	}
	
	public static String getModuleId(int pos) {
		return _allowedModules != null ? (pos < _allowedModules.length) ? _allowedModules[pos]
				.get_moduleId(): "" : "";
	}

}
