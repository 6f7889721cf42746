package com.evveza.corelib.fragements.Dashboard.Spreadsheet;

import android.view.View;
import android.view.ViewGroup;

/**
 * Feeds a TableFixHeaders. Rows and columns are counted from 0; row -1 is the fixed header row
 * and column -1 the fixed header column, so the cell (-1, -1) is the corner.
 */
public abstract class BaseTableAdapter {

    /**
     * Number of body rows, without the header row.
     */
    public abstract int getRowCount();

    /**
     * Number of body columns, without the header column.
     */
    public abstract int getColumnCount();

    /**
     * The view of a cell. convertView is a view of the same item type that left the screen, to be
     * refilled, or null.
     */
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Width in pixels of a column, -1 included.
     */
    public abstract int getWidth(int column);

    /**
     * Height in pixels of a row, -1 included.
     */
    public abstract int getHeight(int row);

    /**
     * Views are recycled only between cells of the same type, a value from 0 to
     * getViewTypeCount() - 1.
     */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
