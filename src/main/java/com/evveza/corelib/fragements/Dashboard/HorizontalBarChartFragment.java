/*
 * Draws one dashboard section as a horizontal bar chart, with one bar data set per data row and
 * one bar position per main header. onCreateView takes the section from the static dashboard data
 * the same way the table view does, builds the data sets and axis labels, and attaches them to the
 * chart. Selecting a bar loads a drill-down dashboard for that bar's header and row, and the zoom
 * icon swaps the fragment into and out of a zoomed view.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarDataSet;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarEntry;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class HorizontalBarChartFragment extends DashboardSectionBase {

    /**
     * Lets the anonymous zoom listener name this fragment, since this inside it means the
     * listener.
     */
    private HorizontalBarChartFragment _me;

    @Override
    public void onAttach(Context context) {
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
        final View parentView = inflater.inflate(R.layout.dashboard_horizontal_barchart, container, false);
        final HorizontalBarChart mharchart = (HorizontalBarChart) parentView.findViewById(R.id.horizontalBarChart);
        DashBoardSection dashBoardSection;
        // -1 picks a section directly under _dashBoard; otherwise the section is nested in a
        // dashboard of _dashBoards.
        if(_innerSectionPosForD==-1)
            dashBoardSection=DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        else
            dashBoardSection=DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);

        final TextView tv_zoom = (TextView) parentView.findViewById(R.id.tv_zoom);
        tv_zoom.setTypeface(_fontAwesomeFont);
        if(_isZoomed)
            tv_zoom.setText(R.string.fa_search_minus);
        else
            tv_zoom.setText(R.string.fa_search_plus);

        TextView sectionTitle=(TextView) parentView.findViewById(R.id.dashboard_title);
        TextView sectionSubTitle=(TextView) parentView.findViewById(R.id.dashboard_subtitle);
        sectionTitle.setText(dashBoardSection.getTitle());
        sectionSubTitle.setText(dashBoardSection.getSubTitle());


        //load Data
        ArrayList<ArrayList<DashBoardCellDetail>> dashBoardDetails=dashBoardSection.getDashboardDetails();
        ArrayList<CustomBarDataSet> dataSets = new ArrayList<CustomBarDataSet>();

        // Row i becomes data set i, so a data set index later maps back to its row. Every cell
        // must parse with Float.parseFloat, and chartColors needs an entry for each row.
        for(int i=0;i<dashBoardDetails.size();i++) {
            yData=dashBoardDetails.get(i);
            ArrayList<CustomBarEntry> valueSet = new ArrayList<CustomBarEntry>();
            String SubHeader="";
            // The legend label comes from the row's sub header when sub headers exist and that
            // header is not null; otherwise the label is empty.
            if ((dashBoardSection.get_dashboardSubHeaders().size()>0) &&(dashBoardSection.get_dashboardSubHeaders().get(i).getSubHeader() !=null))
                SubHeader=dashBoardSection.get_dashboardSubHeaders().get(i).getSubHeader();
            for (int j = 0; j < yData.size(); j++)
                valueSet.add(new CustomBarEntry(Float.parseFloat(yData.get(j).getCellData()), j));
            CustomBarDataSet barDataSet = new CustomBarDataSet(valueSet,SubHeader);
            // These chart-wide display settings run once per row. With no rows none of them run,
            // so even in mini mode the zoom icon and titles stay visible.
            if(_displayType.equalsIgnoreCase("mini")){
                barDataSet.setDrawValues(false);
                tv_zoom.setVisibility(View.GONE);
                sectionTitle.setVisibility(View.GONE);
                sectionSubTitle.setVisibility(View.GONE);
                mharchart.setScaleEnabled(false);
                mharchart.getAxisLeft().setDrawLabels(false);  // hide left axis labels
                mharchart.getAxisRight().setDrawLabels(false);  // hide right axis labels
                mharchart.getXAxis().setDrawLabels(false);
                mharchart.getLegend().setEnabled(false);
            } else {
                if(_displayType.equalsIgnoreCase("medium")){
                    tv_zoom.setVisibility(View.GONE);
                    sectionSubTitle.setVisibility(View.GONE);
                }
                barDataSet.setDrawValues(true);
                barDataSet.setValueTextSize(12);
                mharchart.setScaleEnabled(true);
                mharchart.getAxisLeft().setDrawLabels(true);
                mharchart.getAxisRight().setDrawLabels(true);
                mharchart.getXAxis().setDrawLabels(true);
                mharchart.getLegend().setEnabled(true);
            }
            barDataSet.setValueTextColor(Color.GRAY);
            barDataSet.setColor(chartColors.get((i)));
            dataSets.add(barDataSet);
        }
        //x axis data
        xData=dashBoardSection.getDashboardMainHeaders();
        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < xData.size(); i++) {
            // Mini mode keeps one empty label per header so the label count still matches the x
            // indexes.
            if(_displayType.equalsIgnoreCase("mini")){
                labels.add("");
            } else {
                labels.add(xData.get(i).getHeader());
            }
        }
        CustomBarData data = new CustomBarData(labels, dataSets);
        mharchart.setData(data);
        mharchart.setTouchEnabled(true);
        mharchart.setDragEnabled(true);
        mharchart.setDescription("");
        mharchart.setVisibility(View.VISIBLE);
        mharchart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null)
                    return;
                {
                    // The entry's x index picks the main header, and the highlight's data set
                    // index is the row, the same row index the table view passes.
                    String xLabelName = xData.get(e.getXIndex()).getHeader();
                    loadDashBoard(DashboardFragmentBase._callerTemplateId,"",xLabelName ,_sectionPos,h.getDataSetIndex());
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        tv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same swap as the table view: remove and flush first so this instance can be
                // added again, and set the flag only after addFragement has received false.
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
                    _isZoomed = false;
                }
            }
        });


        return parentView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }





}
