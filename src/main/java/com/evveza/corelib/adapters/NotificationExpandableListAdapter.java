/*
 * Shows notifications grouped under header strings in an expandable list, where each header in
 * _listDataHeader is a key into _listDataChild and that key's list holds the group's children.
 * Child rows show the message in bold while status is 0 and in normal weight otherwise.
 * setChildRead sets status to 1 and asks the list to redraw, so the message loses its bold.
 * Counts, lookups and views all go through this header-to-list mapping, so every header needs an
 * entry in the map.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.webservices.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationExpandableListAdapter extends BaseExpandableListAdapter {
	private Context _context;
	private List<String> _listDataHeader; 
	private HashMap<String, List<Notification>> _listDataChild;
	/**
	 * These are fields, not locals, so they hold the values from the most recent getChildView
	 * call.
	 */
	private NotificationViewHolder holder;
	private Notification tempNotification;

	public NotificationExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
			HashMap<String, List<Notification>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Notification getChild(int groupPosition, int childPositon) {
		// Resolves the group's header string first, then indexes that header's child list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPositon);
	}
	
	public void setChildRead(int groupPositon, int childPosition){
		// Changes the shared Notification object in place; notifyDataSetChanged then redraws the
		// rows so the bold styling updates.
		this._listDataChild.get(this._listDataHeader.get(groupPositon)).get(childPosition).status = 1;
		this.notifyDataSetChanged();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within a group, so the same id appears in every group; hasStableIds
		// returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are reused: a row is inflated and its holder tagged only when convertView is null,
		// and otherwise the holder is read back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notification_item, null);
			holder = new NotificationViewHolder();
					
			holder.notification_text = (TextView) convertView.findViewById(R.id.tv_notification_msg);
			convertView.setTag(holder);
		}else{
			holder = (NotificationViewHolder) convertView.getTag();
		}
		
		// Any exception, such as a header missing from the map, is printed and the row is returned
		// showing whatever text it last had.
		try {
			tempNotification = null;
			tempNotification = getChild(groupPosition, childPosition);
			// Both branches set the typeface because a reused row may still carry the previous
			// item's style.
			if(tempNotification.status == 0){
				holder.notification_text.setTypeface(null, Typeface.BOLD);
			}
			else{
				holder.notification_text.setTypeface(null, Typeface.NORMAL);
			}
			
			holder.notification_text.setText(tempNotification.messageText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A header with no map entry makes get return null and this call throw, because nothing
		// here catches it.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		String headerTitle = getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notification_item_header, null);
		}

		// Group rows store no holder, so the header view is looked up on every call.
		TextView headerNotification = (TextView) convertView.findViewById(R.id.tv_notification_header);
		headerNotification.setTypeface(null, Typeface.BOLD);
		headerNotification.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners receive taps.
		return true;
	}
	
	public static class NotificationViewHolder {
		TextView notification_text;
	}

}
