/*
 * Shows one dashboard section as a donut-style pie chart whose view is created in code and added
 * to the inflated rl_pieChart layout. The section is found the same way as in the line chart
 * fragments: headers become slice labels and firstDetailRow supplies one numeric value per slice.
 * onCreateView configures the chart and its tap listener, then calls addData, which reads xData
 * and yData and assigns the data, so those fields must be filled first. The zoom icon removes and
 * re-adds this instance through ListingActivity. addFragement and showBarChartFragement replace
 * the rl_pieChart container with another fragment and record the step on the back stack.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomEntry;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomPieChart;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomPieData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomPieDataSet;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class PieChart3DFragment extends DashboardSectionBase {

    private PieChart3DFragment _me;

    /**
     * Created again on each onCreateView, so after a zoom toggle it refers to the chart in the
     * newest view; addData and the legend setup depend on it being set.
     */
    private CustomPieChart _chart;

    @Override
    public void onAttach(Context context) {
        // Later cast to ListingActivity by the zoom handler, and used as the context for the chart
        // created in code.
        _context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _me = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ListingActivity.setHeaderBar(this);
        View view = inflater.inflate(R.layout.dashboard_piechart, container, false);


        DashBoardSection dashboardSection;

        // -1 selects a top-level section of the single dashboard; otherwise the inner index picks
        // a section of the dashboard at _sectionPos. Out-of-range indexes throw.
        if (_innerSectionPosForD == -1) {
            dashboardSection = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        } else {
            dashboardSection = DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
        }

        TextView tv_zoom = (TextView) view.findViewById(R.id.tv_zoom);
        tv_zoom.setTypeface(_fontAwesomeFont);

        if (_isZoomed) {
            tv_zoom.setText(R.string.fa_search_minus);
        } else {
            tv_zoom.setText(R.string.fa_search_plus);
        }

        // Must be assigned before addData runs, because addData builds the entries and labels from
        // these fields.
        xData = dashboardSection.getDashboardMainHeaders();
        yData = firstDetailRow(dashboardSection);

        RelativeLayout rl_piechart = (RelativeLayout) view.findViewById(R.id.rl_pieChart);
        TextView tv_title = (TextView) view.findViewById(R.id.dashboard_title);
        TextView tv_subtitle = (TextView) view.findViewById(R.id.dashboard_subtitle);
        tv_title.setText(dashboardSection.getTitle());
        tv_subtitle.setText(dashboardSection.getSubTitle());
        // The chart is built in code rather than inflated, then added as a child of the layout
        // container with a transparent background.
        _chart = new CustomPieChart(_context);
        rl_piechart.addView(_chart);
        rl_piechart.setBackgroundColor(Color.TRANSPARENT);

        // Slices show the raw cell values, not percentages.
        _chart.setUsePercentValues(false);
        _chart.setDescription("");

        _chart.setDrawHoleEnabled(true);
        _chart.setHoleColorTransparent(true);

        // A hole radius of 50 gives the donut shape, and a transparent circle radius of 0 draws no
        // translucent ring around the hole.
        _chart.setHoleRadius(50);
        _chart.setTransparentCircleRadius(0);

        _chart.setRotationAngle(0);

        // enable rotation of the chart by touch
        _chart.setRotationEnabled(true);

        // "mini", matched ignoring case, hides slice labels, legend, title, subtitle and zoom
        // icon; "medium" hides only the zoom icon and subtitle.
        if (_displayType.equalsIgnoreCase("mini")) {
            _chart.setDrawSliceText(false);
            _chart.getLegend().setEnabled(false);
            tv_title.setVisibility(View.GONE);
            tv_zoom.setVisibility(View.GONE);
            tv_subtitle.setVisibility(View.GONE);
        } else {
            if (_displayType.equalsIgnoreCase("medium")) {
                tv_zoom.setVisibility(View.GONE);
                tv_subtitle.setVisibility(View.GONE);
            }
            _chart.setDrawSliceText(true);
            _chart.getLegend().setEnabled(true);
        }

        _chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null) {
                    return;
                }
                // The x index is the slice position given in addData, so a tap on slice 2 reads
                // header 2.
                String selectedXLableName = xData.get(e.getXIndex()).getHeader();
                yData.get(h.getDataSetIndex()).getCellData();
                // The chart has one data set, so 0 is passed as the data set index.
                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", selectedXLableName, _sectionPos, h.getDataSetIndex());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Data is assigned after the listener and before the legend is adjusted.
        addData();

        Legend l = _chart.getLegend();
        // Legend sits below the chart on the left, with 3 and 5 as horizontal and vertical entry
        // spacing.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(3f);
        l.setYEntrySpace(5f);


        tv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not zoomed: the removal is executed at once so the same instance can be re-added
                // by ListingActivity, which receives the old false value. Zoomed: back navigation
                // leaves the zoomed view and the flag is cleared.
                if (!_isZoomed) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(_me);
                    ft.commit();
                    fm.executePendingTransactions();

                    ((ListingActivity) _context).addFragement(_me, _isZoomed);
                    _isZoomed = true;
                } else {
                    ((ListingActivity) _context).onBackPressed();
                    _isZoomed = false;
                }


            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds one entry per detail cell and one label per header, matched by position, then assigns
     * and redraws.
     */
    private void addData() {
        ArrayList<CustomEntry> yVals = new ArrayList<CustomEntry>();
        for (int i = 0; i < yData.size(); i++) {
            // A cell that is not a valid float makes parseFloat throw, so the whole view fails to
            // build.
            yVals.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < xData.size(); i++) {
            xVals.add(xData.get(i).getHeader());
        }

        CustomPieDataSet dataSet = new CustomPieDataSet(yVals, "");
        // Leaves a gap of 6 between slices and moves a selected slice out by 5.
        dataSet.setSliceSpace(6f);
        dataSet.setSelectionShift(5f);


        // Value text is hidden only in "mini" mode, matching the slice-text setting made in
        // onCreateView.
        if (_displayType.equalsIgnoreCase("mini")) {
            dataSet.setDrawValues(false);
        } else {
            dataSet.setDrawValues(true);
        }

        dataSet.setLabel("");

        dataSet.setColors(chartColors);

        CustomPieData data = new CustomPieData(xVals, dataSet);
        // Size and color are set on the data object, so they cover every data set it holds.
        data.setValueTextSize(12);
        data.setValueTextColor(Color.GRAY);
        _chart.setData(data);

        // Forces a redraw so the new data shows without waiting for another layout pass.
        _chart.invalidate();
    }

    /**
     * Replaces whatever fragment is in the rl_pieChart container and adds a back-stack entry, so
     * Back undoes the replacement. It needs an attached activity because it calls getActivity.
     */
    public void addFragement(Fragment fragment) {
        android.support.v4.app.FragmentManager fmgr = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmgr.beginTransaction();
        fragmentTransaction.replace(R.id.rl_pieChart, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Shows a new BarChartFragment, created with no arguments, in place of the pie chart container
     * through addFragement.
     */
    public void showBarChartFragement() {
        BarChartFragment fragment = new BarChartFragment();
        addFragement(fragment);
    }

}
