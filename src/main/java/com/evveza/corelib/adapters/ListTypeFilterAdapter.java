/*
 * Shows a list of filter strings in which tapping a row toggles it in or out of a selection. A
 * selected row turns blue and bold, and a deselected row goes back to the field colour and normal
 * weight. The selection is the static map _selectedValue, keyed by filter string, so every
 * instance and the static getSelectedValue and setSelectedValueNull share it. Constructing an
 * adapter replaces the map with an empty one, which clears any earlier selection.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListTypeFilterAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> mFilterListOnId;
	/**
	 * Only the keys carry meaning; each value stored is an empty string.
	 */
	public static HashMap<String, String> _selectedValue;
	
	public ListTypeFilterAdapter(Context context,
			ArrayList<String> filterListOnId) {
		mContext = context;
		mFilterListOnId = filterListOnId;
		_selectedValue = new HashMap<String, String>();
	}
	
	@Override
	public int getCount() {
		return mFilterListOnId.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row and ignores convertView, so selected styling is applied to
		// a fresh view and never has to be reset.
		View gridView = inflater.inflate(R.layout.list_type_filter_listview, null);

		final TextView mTextViewFilterItems = (TextView)gridView.findViewById(R.id.lv_items_listtype_filter);
		mTextViewFilterItems.setText(mFilterListOnId.get(position));
		// The null check lets rows draw with no highlight after setSelectedValueNull has dropped
		// the map.
		if(_selectedValue != null && _selectedValue.containsKey(mFilterListOnId.get(position))){
			mTextViewFilterItems.setTextColor(mContext.getResources().getColor(R.color.blue_theme));
			// setTextAppearance(int) exists only from API 23, so on older devices a selected row
			// is marked by colour alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mTextViewFilterItems.setTextAppearance(R.style.boldText);
			}
		}

		LinearLayout _mLl_list_filter_item = (LinearLayout) gridView.findViewById(R.id.ll_items_listtype_filter);
		_mLl_list_filter_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The click runs after getView, so the list may have shrunk since this row was
				// drawn; an out-of-range position does nothing.
				if(position >= mFilterListOnId.size()){
					return;
				}
				
				String positionStr = mFilterListOnId.get(position);
				// An absent key is added and styled as selected, and a present key is removed and
				// restyled, so tapping the same row twice leaves the map as it was.
				if(!_selectedValue.containsKey(positionStr)){
					mTextViewFilterItems.setTextColor(mContext.getResources().getColor(R.color.blue_theme));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						mTextViewFilterItems.setTextAppearance(R.style.boldText);
					}
					_selectedValue.put(positionStr, "");
				}else{
					mTextViewFilterItems.setTextColor(mContext.getResources().getColor(R.color.field));
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						mTextViewFilterItems.setTypeface(Typeface.create(mTextViewFilterItems.getTypeface(), Typeface.NORMAL));
					}
					_selectedValue.remove(mFilterListOnId.get(position));
				}
			}
		});
		
		return gridView;
	}

	/**
	 * Copies the keys into a new list that the caller can change without touching the selection;
	 * the order follows the HashMap, not the display order.
	 */
	public static ArrayList<String> getSelectedValue() {
		ArrayList<String> key = new ArrayList<String>();
		for(String values:_selectedValue.keySet()){
			key.add(values);
		}
		return key;
	}
	
	/**
	 * Drops the map only when it holds entries and keeps an empty one; after this, getView shows
	 * no highlights until a new adapter creates a fresh map.
	 */
	public static void setSelectedValueNull() {
		if(!_selectedValue.isEmpty()){
			_selectedValue = null;
		}
	}
}
