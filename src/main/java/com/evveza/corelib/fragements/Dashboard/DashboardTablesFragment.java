/*
 * Shows one dashboard section as a table with fixed headers, optionally extended with computed
 * total rows and columns. onCreateView picks the section from the static dashboard data by
 * _sectionPos and _innerSectionPosForD, appends totals into the section's own cell lists, and then
 * hands the section to the inner adapter. The section's cells are a list of rows, one per sub
 * header, each a list of cells indexed by main header. The adapter reads that shape plus the two
 * total flags to size the grid. Tapping a data cell loads a drill-down dashboard for its row and
 * column, and the zoom icon swaps the fragment into a zoomed view and back.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Spreadsheet.BaseTableAdapter;
import com.evveza.corelib.fragements.Dashboard.Spreadsheet.TableFixHeaders;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class DashboardTablesFragment extends DashboardSectionBase {

    /**
     * Replaced in onCreateView by the section taken from the shared dashboard data; until then it
     * is an empty instance.
     */
    private DashBoardSection mDashBoardSection = new DashBoardSection();
    private ArrayList<ArrayList<DashBoardCellDetail>> mDashBoardDetails = new ArrayList<ArrayList<DashBoardCellDetail>>();
    /**
     * True once every row has an extra total cell at its end. Public and read by the adapter,
     * which then reports one more column and labels it Total; mColumnTotalAdded likewise means one
     * extra appended row.
     */
    public boolean mRowTotalAdded = false;
    public boolean mColumnTotalAdded = false;

    /**
     * Lets the anonymous zoom listener name this fragment, since this inside the listener means
     * the listener itself.
     */
    private DashboardTablesFragment _me;

    @Override
    public void onAttach(Context context) {
        // Kept for the adapter's inflater and for the casts to ListingActivity in the zoom
        // listener.
        _context=context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _me=this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ListingActivity.setHeaderBar(this);
        final View parentChildRow = inflater.inflate(R.layout.table, container, false);
        final TableFixHeaders tableF = (TableFixHeaders) parentChildRow.findViewById(R.id.table);
        // -1 means the section sits directly in _dashBoard; otherwise _sectionPos picks a
        // dashboard in _dashBoards and _innerSectionPosForD picks the section inside it.
        if(_innerSectionPosForD==-1)
            mDashBoardSection=DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        else
        {
            mDashBoardSection=DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
        }
        TextView sectionTitle=(TextView) parentChildRow.findViewById(R.id.dashboard_title);
        TextView sectionSubTitle=(TextView) parentChildRow.findViewById(R.id.dashboard_subtitle);
        sectionTitle.setText(mDashBoardSection.getTitle());
        sectionSubTitle.setText(mDashBoardSection.getSubTitle());

        final TextView tv_zoom = (TextView) parentChildRow.findViewById(R.id.tv_zoom);
        tv_zoom.setTypeface(_fontAwesomeFont);
        if(_isZoomed)
            tv_zoom.setText(R.string.fa_search_minus);
        else
            tv_zoom.setText(R.string.fa_search_plus);
        // Small layouts hide the zoom control and the subtitle.
        if(_displayType.equalsIgnoreCase("mini")|| _displayType.equalsIgnoreCase("medium"))
        {
            tv_zoom.setVisibility(View.GONE);
            sectionSubTitle.setVisibility(View.GONE);
        }
        tableF.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops a scrolling parent from taking over gestures that start on the table, so
                // the table can scroll on its own; returning false still lets the table handle the
                // event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        xDataForSubHeader = mDashBoardSection.get_dashboardSubHeaders();
        // size - 1 is the sub header count, which is the number of data rows the row-total loop
        // visits.
        int size = xDataForSubHeader.size()+1;
        mDashBoardDetails = mDashBoardSection.getDashboardDetails();
        // The section is shared, so totals an earlier view appended to it are kept; the flags are
        // read back from its data because the adapter's row and column counts depend on them.
        mColumnTotalAdded = mDashBoardDetails.size() > xDataForSubHeader.size();
        mRowTotalAdded = mDashBoardDetails.size() > 0
                && mDashBoardDetails.get(0).size() > mDashBoardSection.getDashboardMainHeaders().size();
        boolean totalsDone = mRowTotalAdded || mColumnTotalAdded;

        // Row totals: the first row marked for totalling widens every row by one empty cell, then
        // each marked row gets its sum in that last cell. For example, rows [1,2,3] and [4,5,x],
        // both marked, become [1,2,3,6] and [4,5,x,9], because cells that don't parse as int are
        // skipped.
        for(int i=0;!totalsDone && i<size-1;i++)
        {
            if (xDataForSubHeader.get(i).getToBeTotaled()) {
                if (!mRowTotalAdded) {
                    addZeroRow();
                    addRow(i);
                    mRowTotalAdded = true;
                } else {
                    addRow(i);
                }
            }
        }

        //data
        xData=mDashBoardSection.getDashboardMainHeaders();
        int num_columns = xData.size();
        // The loop covers one more index when a total column exists, but only indexes below the
        // main header count can be totalled, so the total column itself never is.
        if (mRowTotalAdded)
            num_columns = num_columns + 1;
        for (int i = 0; !totalsDone && i < ((num_columns)); i++) {

            // Column totals: the first marked column appends a row of empty cells, then each
            // marked column writes its sum into that last row. Continuing the example with columns
            // 0 and 2 marked, the new row becomes 5, empty, 3, empty; its last cell stays empty
            // because row totals were computed before the row existed.
            if ((i < xData.size()) && xData.get(i).getTotalRequired()) {
                if (!mColumnTotalAdded) {
                    addZeroColumn(mRowTotalAdded);
                    mDashBoardSection.getDashboardDetails().get(mDashBoardSection.getDashboardDetails().size() - 1).set(i, new DashBoardCellDetail("",Integer.toString(addColumn(i))));
                    mColumnTotalAdded = true;
                } else {
                    mDashBoardSection.getDashboardDetails().get(mDashBoardSection.getDashboardDetails().size() - 1).set(i, new DashBoardCellDetail("",Integer.toString(addColumn(i))));
                }
            }
        }

        // The adapter shares this section and reads the total flags, so both must be settled
        // before it is set.
        FamilyNexusAdapter ft = new FamilyNexusAdapter(_context, mDashBoardSection);
        tableF.setAdapter(ft);

        tv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is run at once so this same instance is detached before addFragement
                // adds it again. The flag flips only after that call, so addFragement receives
                // false.
                if (!_isZoomed) {
                    android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()   ;
                    fragmentTransaction.remove(_me);
                    fragmentTransaction.commit();
                    fragmentManager.executePendingTransactions();
                    ((ListingActivity)_context).addFragement(_me, _isZoomed);
                    _isZoomed = true;
                }
                else {
                    ((ListingActivity)_context).onBackPressed();
                    // Going back leaves the zoomed view, and the flag is cleared to match.
                    _isZoomed = false;
                }
            }
        });


        return parentChildRow;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one empty cell to the end of every row, the slot addRow later fills with that row's
     * total.
     */
    private void addZeroRow() {
        for (int i = 0; i < mDashBoardSection.getDashboardDetails().size(); i++) {
            mDashBoardSection.getDashboardDetails().get(i).add(new DashBoardCellDetail("",""));
        }
    }

    /**
     * Sums every cell of the row that parses as an int and writes the sum into the row's last
     * cell, so addZeroRow must have run first or a data cell is replaced. The empty total slot
     * fails to parse and adds nothing.
     */
    public void addRow(int rowIndex) {

        int sum = 0;
        ArrayList<DashBoardCellDetail> tempRowList = new ArrayList<DashBoardCellDetail>();
        tempRowList = mDashBoardSection.getDashboardDetails().get(rowIndex);
        for (int i = 0; i < tempRowList.size(); i++) {
            try {
                sum += Integer.parseInt(tempRowList.get(i).getCellData());
            } catch (NumberFormatException ex) {
            }
        }
        mDashBoardSection.getDashboardDetails().get(rowIndex).set((mDashBoardSection.getDashboardDetails().get(rowIndex).size() - 1), new DashBoardCellDetail("",Integer.toString(sum)));

    }

    /**
     * Sums one column over the data rows only, the first sub-header-count rows, so an appended
     * total row is never counted. Rows too short for the column and cells that don't parse as int
     * are skipped, and the sum is returned for the caller to store.
     */
    public int addColumn(int columnIndex) {
        int sum = 0;
        for (int i = 0; i < mDashBoardSection.get_dashboardSubHeaders().size(); i++) {
            if (columnIndex < mDashBoardSection.getDashboardDetails().get(i).size()) {
                try {
                    sum += Integer.parseInt(mDashBoardSection.getDashboardDetails().get(i).get(columnIndex).getCellData());
                } catch (NumberFormatException ex) {
                }

            }

        }
        return sum;
    }

    /**
     * Appends the total row as empty cells. Without row totals it is as long as the longest
     * existing row; with them as long as a row, whose last cell is the row total.
     */
    private void addZeroColumn(boolean isRowAdded) {
        int rowCount = 0;
        boolean rowCountSet = false;
        ArrayList<DashBoardCellDetail> tempColumn = new ArrayList<DashBoardCellDetail>();
        if (!isRowAdded) {
            for (int i = 0; i < mDashBoardSection.getDashboardDetails().size(); i++) {
                if (!rowCountSet) {
                    rowCount = mDashBoardSection.getDashboardDetails().get(i).size();
                    rowCountSet = true;
                } else {
                    if (rowCount < mDashBoardSection.getDashboardDetails().get(i).size()) {
                        rowCount = mDashBoardSection.getDashboardDetails().get(i).size();
                    }
                }
            }
            for (int i = 0; i < rowCount; i++) {
                tempColumn.add(new DashBoardCellDetail("",""));
            }
        } else {
            for (int i = 0; i < mDashBoardSection.getDashboardDetails().get(0).size(); i++) {
                tempColumn.add(new DashBoardCellDetail("",""));
            }
        }
        // Added after all data rows, so it is the last row, which the column-total loop writes
        // into.
        mDashBoardSection.getDashboardDetails().add(tempColumn);
    }



    /**
     * Feeds the section to TableFixHeaders, reading the outer fragment's total flags and xData.
     * The row count is the sub header count plus one for a total row, and the column count is the
     * main header count plus one for a total column.
     */
    public class FamilyNexusAdapter extends BaseTableAdapter {

        private final float density;

        private DashBoardSection _dashBoardSection;

        FamilyNexusAdapter(Context context,DashBoardSection dashBoardSection) {
            _dashBoardSection=dashBoardSection;
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public int getRowCount() {
            int rows = _dashBoardSection.get_dashboardSubHeaders().size();
            if (mColumnTotalAdded) {
                rows = rows + 1;
            }
            return rows;
        }

        @Override
        public int getColumnCount() {
            int columns = _dashBoardSection.getDashboardMainHeaders().size();
            if (mRowTotalAdded) {
                columns = columns + 1;
            }
            return columns;
        }

        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            // The type chosen by getItemViewType picks the builder; -1 marks the header row or the
            // label column.
            switch (getItemViewType(row, column)) {
                case 0:
                    view = getFirstHeader(row, column, convertView, parent);
                    break;
                case 1:
                    view = getHeader(row, column, convertView, parent);
                    break;
                case 2:
                    view = getFirstBody(row, column, convertView, parent);
                    break;
                case 3:
                    view = getBody(row, column, convertView, parent);
                    break;
                default:
                    throw new RuntimeException();
            }
            return view;
        }

        /**
         * Top-left corner above the row labels; it always shows a blank.
         */
        private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = ((Activity) _context).getLayoutInflater().inflate(R.layout.item_table_header_first, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(" ");
            return view;
        }

        private View getHeader(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = ((Activity) _context).getLayoutInflater().inflate(R.layout.item_table_header, parent, false);
            } else {
                view = convertView;
            }
            // A column equal to the main header count is the appended total column, labelled
            // Total. Mini layouts blank every header, and only real headers are set bold.
            if (column == xData.size()) {
                if (_displayType.equalsIgnoreCase("mini")) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                } else {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("Total");
                }
            } else {
                if (_displayType.equalsIgnoreCase("mini")) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                } else {
                    ((TextView) view.findViewById(android.R.id.text1)).setText(xData.get(column).getHeader());
                }
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
            }
            return view;
        }

        private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = ((Activity) _context).getLayoutInflater().inflate(R.layout.item_table_first, parent, false);
            } else {
                view = convertView;
            }
            // A row equal to the sub header count is the appended total row.
            if (row == _dashBoardSection.get_dashboardSubHeaders().size()) {
                if (_displayType.equalsIgnoreCase("mini")) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                } else {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("Total");
                }
            } else {
                if (_displayType.equalsIgnoreCase("mini")) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText("");
                } else {
                    if (!_dashBoardSection.get_dashboardSubHeaders().get(row).getSubHeader().isEmpty())
                        ((TextView) view.findViewById(android.R.id.text1)).setText(_dashBoardSection.get_dashboardSubHeaders().get(row).getSubHeader());
                    else
                        ((TextView) view.findViewById(android.R.id.text1)).setText("");
                }

                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(null, Typeface.BOLD);
            }
            return view;
        }

        private View getBody(int row, int column, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = ((Activity) _context).getLayoutInflater().inflate(R.layout.item_table, parent, false);
            } else {
                view = convertView;
            }

            // Bottom-right corner where the total row and total column meet. It holds no value,
            // shows a blank when both totals exist, and gets a null tag so a click on it does
            // nothing.
            if (row == _dashBoardSection.get_dashboardSubHeaders().size() && column == xData.size()) {
                if (mColumnTotalAdded && mRowTotalAdded) {
                    ((TextView) view.findViewById(android.R.id.text1)).setText(" ");
                }
                ((TextView) view.findViewById(android.R.id.text1)).setTag(null);
            } else {
                // yData is shared base-class state, overwritten for each cell drawn.
                yData = _dashBoardSection.getDashboardDetails().get(row);

                TextView tv = ((TextView) view.findViewById(android.R.id.text1));
                if (_displayType.equalsIgnoreCase("mini")) {
                    tv.setText("");
                } else if (column < yData.size()) {
                    tv.setText((yData.get(column).getCellData()));
                    // The tag carries row and column, for example "1,2", for the click handler to
                    // parse.
                    tv.setTag(row + "," + column);
                }
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View tvw) {
                        if (tvw.getTag() == null)
                            return;
                        if (tvw.getTag() instanceof String) {
                            String tagString = (String) tvw.getTag();
                            String[] tagStringArray = tagString.split(",");
                            if (tagStringArray.length >= 2) {
                                try {
                                    int rowNum = Integer.parseInt(tagStringArray[0]);
                                    int colNum = Integer.parseInt(tagStringArray[1]);
                                    // Total cells are tagged too but never drill down: a column at
                                    // or past the main header count, or a row at or past the sub
                                    // header count, returns early.
                                    if (mRowTotalAdded && colNum >= xData.size()) {
                                        return;
                                    }
                                    if (mColumnTotalAdded && rowNum >= _dashBoardSection.get_dashboardSubHeaders().size()) {
                                        return;
                                    }
                                    if ((colNum < xData.size()) && (rowNum < _dashBoardSection.get_dashboardSubHeaders().size())) {
                                        String xLabelName = xData.get(colNum).getHeader();
                                        // Drills down with the caller template, the clicked
                                        // column's header and the data row index.
                                        loadDashBoard(DashboardFragmentBase._callerTemplateId, "", xLabelName, _sectionPos, rowNum);
                                    }
                                } catch (NumberFormatException nex) {

                                }
                            }
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public int getWidth(int column) {
            // Widths and heights are scaled by density, e.g. 70 at density 2.0 gives 140.
            return Math.round(70 * density);

        }

        @Override
        public int getHeight(int row) {
            // Every row has the same height, 45 scaled by density.
            return Math.round(45 * density);
        }

        @Override
        public int getItemViewType(int row, int column) {
            final int itemViewType;
            // -1 for both is the corner, row -1 alone is the header row, column -1 alone is the
            // row-label column, and anything else is a data cell.
            if (row == -1 && column == -1) {
                itemViewType = 0;
            } else if (row == -1) {
                itemViewType = 1;
            } else if (column == -1) {
                itemViewType = 2;
            } else {
                itemViewType = 3;
            }
            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the four types getItemViewType returns.
            return 4;
        }


    }


}
