/*
 * Renders one dashboard section as a single-series line chart, then wires point taps and a zoom
 * toggle. The section comes from static dashboard data on DashboardFragmentBase: _sectionPos picks
 * it, and an _innerSectionPosForD other than -1 picks a nested one. Main headers become x labels,
 * and firstDetailRow supplies the y values, matched by index. _displayType decides which titles,
 * labels, legend and zoom icon show. A tap sends the tapped header to loadDashBoard, and the zoom
 * icon re-adds this same instance through ListingActivity while flipping the inherited _isZoomed
 * flag.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomEntry;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomLineData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomLineDataSet;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class LineChartFragment extends DashboardSectionBase {

    /**
     * Self-reference so the anonymous zoom listener can remove and re-add this exact instance; it
     * is assigned in onCreate and is null before that.
     */
    private LineChartFragment _me;


    @Override
    public void onAttach(Context context) {
        // The zoom handler later casts this context to ListingActivity, so the fragment must be
        // attached to that activity.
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
        View view = inflater.inflate(R.layout.dashboard_linechart, container, false);
        LineChart chart = (LineChart) view.findViewById(R.id.lineChart);
        DashBoardSection dashboardSection;

        // With -1 the section sits directly on the single dashboard; otherwise _sectionPos selects
        // a dashboard in the collection and _innerSectionPosForD selects a section inside it. An
        // out-of-range index makes get throw.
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

        TextView tv_title = (TextView) view.findViewById(R.id.dashboard_title);
        TextView tv_subtitle = (TextView) view.findViewById(R.id.dashboard_subtitle);
        tv_title.setText(dashboardSection.getTitle());
        tv_subtitle.setText(dashboardSection.getSubTitle());

        // Kept in inherited fields rather than locals because the selection listener reads them
        // after this method returns.
        xData = dashboardSection.getDashboardMainHeaders();
        yData = firstDetailRow(dashboardSection);

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < xData.size(); i++) {
            xVals.add(xData.get(i).getHeader());
        }

        ArrayList<CustomEntry> yVals = new ArrayList<CustomEntry>();
        // The entry x index is the list position, so value i pairs with header i. Float.parseFloat
        // throws on empty or non-numeric cell text, which stops the view from being built.
        for (int i = 0; i < yData.size(); i++) {
            yVals.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        ArrayList<CustomLineDataSet> dataSets = new ArrayList<CustomLineDataSet>();


        CustomLineDataSet setComp1 = new CustomLineDataSet(yVals, dashboardSection.getTitle());
        setComp1.setDrawCircles(true);
        setComp1.setColor(Color.BLUE);

        // The comparison ignores case. In "mini" mode values, titles, axis labels, legend, zoom
        // icon and pinch scaling are all off.
        if (_displayType.equalsIgnoreCase("mini")) {
            setComp1.setDrawValues(false);
            tv_zoom.setVisibility(View.GONE);
            tv_subtitle.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            chart.setScaleEnabled(false);
            chart.getAxisLeft().setDrawLabels(false);
            chart.getAxisRight().setDrawLabels(false);
            chart.getXAxis().setDrawLabels(false);
            chart.getLegend().setEnabled(false);
        } else {
            // "medium" keeps title, values, labels and legend but hides the zoom icon and
            // subtitle; any other value shows everything.
            if (_displayType.equalsIgnoreCase("medium")) {
                tv_zoom.setVisibility(View.GONE);
                tv_subtitle.setVisibility(View.GONE);
            }
            setComp1.setDrawValues(true);
            chart.setScaleEnabled(true);
            chart.getAxisLeft().setDrawLabels(true);
            chart.getAxisRight().setDrawLabels(true);
            chart.getXAxis().setDrawLabels(true);
            chart.getLegend().setEnabled(true);
        }
        setComp1.setValueTextSize(12);
        setComp1.setValueTextColor(Color.GRAY);

        dataSets.add(setComp1);

        CustomLineData data = new CustomLineData(xVals, dataSets);
        chart.setData(data);
        // Shows at most 65 x units at once, so longer series must be scrolled or zoomed.
        chart.setVisibleXRange(65);
        chart.setDescription("");
        chart.setVisibility(View.VISIBLE);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null) {
                    return;
                }
                // getXIndex is the position assigned when the entries were built, so tapping the
                // third point reads xData.get(2).
                String selectedXLableName = xData.get(e.getXIndex()).getHeader();
                yData.get(h.getDataSetIndex()).getCellData();
                // Only one data set is added, so the data set index passed along is 0.
                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", selectedXLableName, _sectionPos, h.getDataSetIndex());
            }

            @Override
            public void onNothingSelected() {

            }
        });


        tv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not zoomed, the removal is executed synchronously so the same instance is
                // fully detached before addFragement re-adds it; the call still passes the old
                // false value. When zoomed, the activity's back handling leaves the zoomed view
                // and the flag is cleared.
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

}
