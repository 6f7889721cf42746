/*
 * Shows each field name from a Fields list in a newly inflated sort_filter_list row. The list
 * passed to the constructor is used directly, and getCount requires it to be non-null.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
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

/**
 * Lists the field names offered for sorting and filtering.
 */
public class FilterListAdapter extends BaseAdapter {

    private ArrayList<Fields> mFilterList = null;
    /**
     * Static, so getPosition returns one value shared by every instance.
     */
    private static int mPosition;
    private Context mContext;
    private ListingFragement _callerfragment;

    public FilterListAdapter(Context context, ArrayList<Fields> filterList, ListingFragement listingFragement) {
        mFilterList = filterList;
        mContext = context;
        _callerfragment = listingFragement;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row for every position. A failure is only
        // printed, and the returned view may then be null or lack its caption text.
        View itemView = null;
        try {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.sort_filter_list, null);
            RelativeLayout mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sort_filter_list);
            TextView mTextView = (TextView) itemView.findViewById(R.id.list_name_sort_filter);
            mTextView.setText(mFilterList.get(position).getFieldname());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;

    }

    public static int getPosition() {
        return mPosition;
    }

}
