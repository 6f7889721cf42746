/*
 * Keeps the applied filters in one static list that all instances and the static helpers share.
 * The constructor and getFilterList reload that list from CommonDataHandler for a module, menu and
 * list id. Each row shows a filter's name with a close icon. Tapping a row deletes the stored
 * filter, removes it from the list, reruns ListingFragement.refilter and refreshes
 * ListingFragement._filterButtonsAdapter. addFilter replaces any filter on the same field id
 * before it saves and appends the new one.
 */
package com.evveza.corelib.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.ListingFragement;
import com.evveza.corelib.handlers.CommonDataHandler;
import com.evveza.corelib.model.FilterDetails;

import java.util.ArrayList;

/**
 * Shows the filters applied to a listing on ListingFragement; tapping one removes it.
 */
public class FilterIndicatorAdapter extends BaseAdapter {

    private Context mContext;
    private Typeface _fontAwesomeFont;
    /**
     * Static, so building a new adapter or calling getFilterList replaces the list that every
     * instance displays.
     */
    private static ArrayList<FilterDetails> _filterDetails = new ArrayList<>();
    private String _moduleSelected = "";
    private String listId = "";
    private String menuId = "";

    public FilterIndicatorAdapter(Context c, String _moduleSelected ,String menuId,String listId) {
        mContext = c;
        _fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fonticon.ttf");
        this._moduleSelected=_moduleSelected;
        this.listId=listId;
        this.menuId=menuId;
        _filterDetails = CommonDataHandler.getInstance().getAllFilters(_moduleSelected,menuId,listId);

    }

    public int getCount() {
        return _filterDetails.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View grid = layoutInflater.inflate(R.layout.filter_indicator_button, null);
        TextView textView = (TextView) grid.findViewById(R.id.tv_filter_indicator);
        // Without this guard a row would show the layout's default text when the list shrinks
        // between the count and the bind.
        if (_filterDetails.size() > position) {
            textView.setText(_filterDetails.get(position)._filterOnName);
        }
        TextView icon = (TextView) grid.findViewById(R.id.close_indicator_filter);
        icon.setTypeface(_fontAwesomeFont);
        grid.setTag(position);
        grid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int i = (Integer) view.getTag();
                // The tag holds the position from when the row was built. After earlier removals
                // it may be past the end, and then the tap is ignored.
                if (i >= _filterDetails.size()) {
                    return;
                }
                // The stored filter is deleted first and the in-memory entry second, so refilter
                // runs against storage that no longer holds it.
                CommonDataHandler.getInstance().deleteFilter(_moduleSelected,menuId,listId, _filterDetails.get(i)._filterOnId);
                _filterDetails.remove(i);
                ListingFragement.refilter(mContext, _moduleSelected, menuId, listId);
                ListingFragement._filterButtonsAdapter.notifyDataSetChanged();

            }
        });
        return grid;
    }

    /**
     * Clears the shared list and reloads it from storage. It returns a copy, so callers can change
     * the result without affecting what the adapter shows.
     */
    public static ArrayList<FilterDetails> getFilterList(String _moduleselected ,String menuid,String listid) {
        clearFilters();
        _filterDetails = CommonDataHandler.getInstance().getAllFilters(_moduleselected,menuid,listid);
        return new ArrayList<FilterDetails>(_filterDetails);
    }

    public static void addFilter(FilterDetails filterdata,String _moduleselected ,String menuid,String listid) {
        // Check if the current field is already in the filter list.
        // If so, remove the previous entry, with its stored selections, and add the new one.
        for (int i = _filterDetails.size() - 1; i >= 0; i--) {
            if (filterdata._filterOnId.equalsIgnoreCase(_filterDetails.get(i)._filterOnId)) {
                CommonDataHandler.getInstance().deleteFilter(_moduleselected, menuid, listid, _filterDetails.get(i)._filterOnId);
                _filterDetails.remove(i);
            }
        }
        _filterDetails.add(filterdata);
        CommonDataHandler.getInstance().saveFilter(filterdata, _moduleselected,menuid,listid);
        // Requires ListingFragement._filterButtonsAdapter to be set, since it is dereferenced
        // without a check.
        ListingFragement._filterButtonsAdapter.notifyDataSetChanged();
    }

    public static void clearFilters() {
        _filterDetails.clear();
    }

}
