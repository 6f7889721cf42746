/*
 * Shows a list of FilterOptionsData as checkboxes and keeps each item's isSelected flag in step
 * with its checkbox, so getSelectedFilterOptions can later collect the checked items. getView
 * reuses rows through a ViewHolder stored as the row's tag. The checkbox's own tag holds the item
 * the row currently shows, so the one listener attached at inflation always updates whichever item
 * a recycled row is bound to.
 */
package com.evveza.corelib.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.FilterOptionsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionFilterDialogAdapter extends ArrayAdapter<FilterOptionsData>{

	private final Activity context;
	private final List<FilterOptionsData> list;

	public SelectionFilterDialogAdapter(Activity context, List<FilterOptionsData> list){
		super(context, R.layout.list_item_filter_dialog, list);
		this.context = context;
		this.list = list;
	}

	/**
	 * Walks the backing list in order and returns a new list of the items whose isSelected is
	 * true, or an empty list when nothing is checked.
	 */
	public ArrayList<FilterOptionsData> getSelectedFilterOptions(){

		ArrayList<FilterOptionsData> lst = new ArrayList<FilterOptionsData>();

		Iterator<FilterOptionsData> iterator = list.iterator();
		while (iterator.hasNext()) {
			FilterOptionsData fl = iterator.next();
			if(fl.isSelected){
				lst.add(fl);
			}
		}

		return lst;
	}

	static class ViewHolder {
		protected CheckBox cb_selector;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.list_item_filter_dialog, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.cb_selector = (CheckBox) view.findViewById(R.id.cb_selector);
			viewHolder.cb_selector.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// The item is read from the checkbox tag rather than from the captured
					// position, because a recycled row can later show a different position.
					FilterOptionsData element = (FilterOptionsData) viewHolder.cb_selector.getTag();
					element.isSelected = buttonView.isChecked();
				}
			});

			view.setTag(viewHolder);
			viewHolder.cb_selector.setTag(list.get(position));
		}
		else {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The tag must point at the new item before setChecked runs below, since setChecked
			// fires the listener, which writes the checked state into the tagged item.
			holder.cb_selector.setTag(list.get(position));
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		// The label prefers masterName and falls back to fieldValue when masterName is null.
		holder.cb_selector.setText(list.get(position).masterName != null ? list.get(position).masterName : list.get(position).fieldValue);
		holder.cb_selector.setChecked(list.get(position).isSelected);
		return view;
	}
}
