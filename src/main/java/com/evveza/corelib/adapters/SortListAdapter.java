/*
 * Builds one row per Fields entry for a sort list, showing the field name. The row whose field id
 * matches ListingFragement._SortIdIsSelected (case-insensitively) also gets an up or down arrow
 * glyph, chosen by ListingFragement._isAscending. The sort state lives in those static fields
 * rather than in the adapter, so rows show a change only when getView runs again.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.pojoclasses.Fields;

import java.util.ArrayList;

public class SortListAdapter extends BaseAdapter {

	/**
	 * Static, so every SortListAdapter instance shares the one value that getPosition returns.
	 */
	private static int mPosition;
	private Context mContext;
	private ArrayList<Fields> mFilterList = null;
	private ListingFragement _callerfragment = null;
	private Typeface _fontAwesomeFont;
	public SortListAdapter(Context context, ArrayList<Fields> filterlList,ListingFragement callerfragment) {
		this.mFilterList	= filterlList;
		this.mContext = context;
		this._callerfragment = callerfragment;
		// The icon font is loaded from the asset fonticon.ttf once per adapter and is applied only
		// to the arrow glyph.
		_fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
	}

	@Override
	public int getCount() {
		return mFilterList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// Every call inflates a fresh row and ignores the recycled view. If anything throws, the
		// stack trace is printed and the row is returned as far as it got, which is null if
		// inflation itself failed.
		View rowView = null;
		try{
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.sort_filter_list, null);
			RelativeLayout rl_sortlist = (RelativeLayout) rowView.findViewById(R.id.rl_sort_filter_list);
			TextView tvListName = (TextView) rowView.findViewById(R.id.list_name_sort_filter);
			tvListName.setText(mFilterList.get(position).getFieldname());

			// The null check guards equalsIgnoreCase. Rows of the other fields keep whatever icon
			// text the layout defines.
			if(ListingFragement._SortIdIsSelected != null && ListingFragement._SortIdIsSelected.equalsIgnoreCase(mFilterList.get(position).getFieldid()) ){
				if(ListingFragement._isAscending){
					TextView tvIconName = (TextView) rowView.findViewById(R.id.icon_name_sort_filter);
					tvIconName.setText(R.string.fa_arrow_up);
					tvIconName.setTypeface(_fontAwesomeFont);
				}else if(!ListingFragement._isAscending){
					TextView tvIconName = (TextView) rowView.findViewById(R.id.icon_name_sort_filter);
					tvIconName.setText(R.string.fa_arrow_down);
					tvIconName.setTypeface(_fontAwesomeFont);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rowView;
	}

	public static int getPosition(){
		return mPosition;
	}
}
