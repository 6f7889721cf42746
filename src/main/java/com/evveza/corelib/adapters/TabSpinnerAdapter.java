/*
 * Spinner adapter over Masters that shows each item's description in tv_value of the spinner_item
 * layout. The closed spinner and its drop-down use the same view. The resource passed to the
 * constructor goes only to ArrayAdapter, because getCustomView always inflates spinner_item.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.webservices.Masters;

import java.util.ArrayList;

public class TabSpinnerAdapter  extends ArrayAdapter
{
	private Context context;
	private ArrayList<Masters> list;
	public TabSpinnerAdapter(Context context, int resource, ArrayList<Masters> list) {
		super(context, resource, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * Reuses the recycled view when there is one. For a null item the text is left untouched, so a
	 * recycled row keeps its previous text.
	 */
	private View getCustomView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spinner_item, parent, false);
		}
		Masters values = list.get(position);
		if (values != null) 
		{ 
			TextView valueTextView = (TextView) convertView.findViewById(R.id.tv_value); 
			if (valueTextView != null) { 
				valueTextView.setText(values.description);
			} 
		}
		return convertView;

	}
}
