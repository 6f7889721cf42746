/*
 * Renders one dashboard section as labelled values split across two columns, in full, medium or
 * mini form. onCreateView picks the section from the shared dashboard state in
 * DashboardFragmentBase, using the positions DashboardSectionBase read from the arguments. It
 * fills xData with the headers and yData with the first detail row, then pairs them by index so
 * that header i labels value i. Each pair becomes a small vertical layout: even indices go in the
 * left column, odd ones in the right, with a divider between them. The zoom icon moves the
 * fragment between its embedded slot and a zoomed view hosted by ListingActivity, and the shared
 * _isZoomed flag records which one is showing.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

/**
 * DashboardNameValueFragment displays a dashboard section as name-value pairs in two columns.
 * It is also used as medium and mini view.
 */
public class DashboardNameValueFragment extends DashboardSectionBase
{
    /**
     * Set in onCreate; the zoom listener hands this instance to the fragment transaction and to
     * ListingActivity.
     */
    private DashboardNameValueFragment _me;
    /**
     * Column containers from the dashboard_namevalue layout; even-indexed pairs are added to the
     * left one, odd-indexed pairs to the right.
     */
    LinearLayout ll_dashboard_namevalue_left;

    LinearLayout ll_dashboard_namevalue_right;
    /**
     * Reassigned for every pair as it is built, so they only point at the most recent views; the
     * column layouts are what keep the views.
     */
    TextView _dashboardName,_dashboardValue;
    LinearLayout _ll_NameValue;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach, and the base override stores the same context, so _context
        // is ready when DashboardSectionBase.onCreate loads fonts and colors.
        _context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _me=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call reads the caller template id from the arguments; the null it returns is
        // ignored and this method inflates its own view.
        super.onCreateView(inflater, container, savedInstanceState);
        ListingActivity.setHeaderBar(this);
        View rootView = inflater.inflate(R.layout.dashboard_namevalue, container, false);
         LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.main_ll);
        ll_dashboard_namevalue_left = (LinearLayout) rootView.findViewById(R.id.ll_dashboard_namevalue_left);
        ll_dashboard_namevalue_right = (LinearLayout) rootView.findViewById(R.id.ll_dashboard_namevalue_right);

        // Created here but only sized and inserted into the layout once both columns are filled.
        LinearLayout lineViewVertical = new LinearLayout(_context);
        lineViewVertical.setBackgroundColor(ContextCompat.getColor(_context,R.color.black_20));

        DashBoardSection dbSection = null;
        // A value of -1 selects a top-level section of the main dashboard; any other value indexes
        // a section inside the drill-down dashboard at _sectionPos. Either lookup throws when a
        // position is out of range, for example _sectionPos 4 when only 3 sections exist.
        if (_innerSectionPosForD == -1) {
            dbSection = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        } else {
            DashBoard dbDrillDown =  DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos);
            dbSection = dbDrillDown.getDashboardSections().get(_innerSectionPosForD);
        }
        TextView tvTitle = (TextView) rootView.findViewById(R.id.dashboard_title);
        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.dashboard_subtitle);
        tvTitle.setText(dbSection.getTitle());
        tvSubTitle.setText(dbSection.getSubTitle());

        TextView tvZoom = (TextView) rootView.findViewById(R.id.tv_zoom);
        // The zoom control is a glyph from the icon font loaded in the base onCreate; the minus
        // glyph shows while zoomed and the plus glyph otherwise.
        tvZoom.setTypeface(_fontAwesomeFont);

        if(_isZoomed){
            tvZoom.setText(R.string.fa_search_minus);
        } else{
            tvZoom.setText(R.string.fa_search_plus);
        }

        // The match ignores case, so "Mini" and "MINI" also choose this branch; a missing display
        // type argument makes this call throw.
        if(_displayType.equalsIgnoreCase("mini")) {
            tvSubTitle.setVisibility(View.GONE);
            tvZoom.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);

            // placeholder pairs for the mini view
            xData = new ArrayList<>();
            xData.add(new DashBoardHeader("xy"));
            xData.add(new DashBoardHeader("xy"));

            yData = new ArrayList<>();
            yData.add(new DashBoardCellDetail("", "o|o|"));
            yData.add(new DashBoardCellDetail("", "o|o|"));
            // The two placeholder entries make one pair each: index 0 goes in the left column and
            // index 1 in the right, and only the right one gets vertical padding in this branch.
            for(int i = 0 ;i < xData.size();i++) {
                 _ll_NameValue = new LinearLayout(_context);
                _ll_NameValue.setOrientation(LinearLayout.VERTICAL);
                if(i%2 == 0) {
                     _dashboardName = new TextView(_context);
                    _dashboardName.setText(xData.get(i).getHeader());
                    _dashboardName.setTextColor(ContextCompat.getColor(_context,R.color.light_gray ));
                    _ll_NameValue.addView(_dashboardName);

                    if(i<yData.size()){
                         _dashboardValue = new TextView(_context);
                        _dashboardValue.setText(yData.get(i).getCellData());
                        _dashboardValue.setTextColor(ContextCompat.getColor(_context,R.color.black ));
                        _dashboardValue.setTypeface(null, Typeface.BOLD);
                        _ll_NameValue.addView(_dashboardValue);
                    }
                    ll_dashboard_namevalue_left.addView(_ll_NameValue);

                }else{
                     _dashboardName = new TextView(_context);
                    _dashboardName.setText(xData.get(i).getHeader());
                    _dashboardName.setTextColor(ContextCompat.getColor(_context,R.color.light_gray));
                    _ll_NameValue.addView(_dashboardName);

                    if(i<yData.size()){
                         _dashboardValue = new TextView(_context);
                        _dashboardValue.setText(yData.get(i).getCellData());
                        _dashboardValue.setTextColor(ContextCompat.getColor(_context,R.color.black));
                        _dashboardValue.setTypeface(null, Typeface.BOLD);
                        _ll_NameValue.addView(_dashboardValue);
                    }
                    _ll_NameValue.setPadding(0,5,0,5);
                    ll_dashboard_namevalue_right.addView(_ll_NameValue);

                }
            }

        } else{
            // Medium keeps the title but hides the subtitle and zoom control; any other type shows
            // all three.
            if(_displayType.equalsIgnoreCase("medium")) {
                tvZoom.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.GONE);
            }

            // Headers and values are matched only by position, so the header order must follow the
            // cell order of the detail row.
            xData = dbSection.getDashboardMainHeaders();
            // Only the first detail row is shown. An empty details list shows the headers alone.
            yData = firstDetailRow(dbSection);

            // even entries go to the left column, odd ones to the right
            for(int i = 0 ;i < xData.size();i++) {
                 _ll_NameValue = new LinearLayout(_context);
                _ll_NameValue.setOrientation(LinearLayout.VERTICAL);
                if(i%2 == 0) {
                     _dashboardName = new TextView(_context);
                    _dashboardName.setText(xData.get(i).getHeader());
                    _dashboardName.setTextColor(ContextCompat.getColor(_context,R.color.light_gray ));
                    _ll_NameValue.addView(_dashboardName);

                    // A header with no value at its position still shows, just without a value
                    // under it. For example, 5 headers and 3 values put entries 0, 2 and 4 on the
                    // left and 1 and 3 on the right, and entries 3 and 4 show only their label.
                    if(i<yData.size()){
                         _dashboardValue = new TextView(_context);
                        _dashboardValue.setText(yData.get(i).getCellData());
                        _dashboardValue.setTextColor(ContextCompat.getColor(_context,R.color.black ));
                        _dashboardValue.setTypeface(null, Typeface.BOLD);
                        _ll_NameValue.addView(_dashboardValue);
                    }
                    // Five pixels above and below space the pairs apart vertically within a
                    // column.
                    _ll_NameValue.setPadding(0,5,0,5);
                    ll_dashboard_namevalue_left.addView(_ll_NameValue);

                }else{

                     _dashboardName = new TextView(_context);
                    _dashboardName.setText(xData.get(i).getHeader());
                    _dashboardName.setTextColor(ContextCompat.getColor(_context,R.color.light_gray));
                    _ll_NameValue.addView(_dashboardName);

                    if(i<yData.size()){
                         _dashboardValue = new TextView(_context);
                        _dashboardValue.setText(yData.get(i).getCellData());
                        _dashboardValue.setTextColor(ContextCompat.getColor(_context,R.color.black));
                        _dashboardValue.setTypeface(null, Typeface.BOLD);
                        _ll_NameValue.addView(_dashboardValue);
                    }
                    _ll_NameValue.setPadding(0,5,0,5);
                    ll_dashboard_namevalue_right.addView(_ll_NameValue);

                }
            }

        }
        // vertical divider between the two columns
        lineViewVertical.setLayoutParams(new LinearLayout.LayoutParams(3, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inserted at child index 1 of main_ll, right after its first child; the width of 3 is in
        // raw pixels because LayoutParams takes pixels.
        ll.addView(lineViewVertical,1);

        tvZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Zooming in: executePendingTransactions completes the removal now, so the
                // instance is fully detached before ListingActivity adds the same instance again,
                // since adding a fragment that is still added throws. addFragement gets the flag
                // before it flips, so it always receives false.
                if (!_isZoomed) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(_me);
                    ft.commit();
                    fm.executePendingTransactions();
                    ((ListingActivity) _context).addFragement(_me,_isZoomed);
                    _isZoomed = true;
                } else {
                    ((ListingActivity) _context).onBackPressed();
                    _isZoomed = false;
                }
            }
        });
       return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
