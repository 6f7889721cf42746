/*
 * Draws one dashboard section as a smoothed, filled line chart that plays a vertical animation on
 * every view creation. The section lookup, display-mode rules, tap handling and zoom toggle match
 * LineChartFragment. This chart colors its data set from the inherited chartColors palette and
 * sets no visible x range. xData and yData are stored on the fragment so the tap listener can map
 * a point back to its header.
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

public class LineChartGradientFillFragment extends DashboardSectionBase {

    /**
     * Self-reference used by the zoom listener to remove and re-add this instance; it stays null
     * until onCreate runs.
     */
    private LineChartGradientFillFragment _me;


    @Override
    public void onAttach(Context context) {
        // Stored for the zoom handler, which casts it to ListingActivity.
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
        LineChart chartGradient = (LineChart) view.findViewById(R.id.lineChart);
        TextView tv_zoom = (TextView) view.findViewById(R.id.tv_zoom);
        DashBoardSection dashboardSection;

        // -1 means a top-level section of the single dashboard; any other value indexes a section
        // inside the dashboard at _sectionPos.
        if (_innerSectionPosForD == -1) {
            dashboardSection = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        } else {
            dashboardSection = DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
        }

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

        xData = dashboardSection.getDashboardMainHeaders();
        // Both lists are read again by the selection listener, so they live in inherited fields.
        yData = firstDetailRow(dashboardSection);

        ArrayList<CustomEntry> entries = new ArrayList<CustomEntry>();
        for (int i = 0; i < yData.size(); i++) {
            // Each cell must parse as a float or a NumberFormatException aborts view creation;
            // entry i takes x index i so it lines up with header i.
            entries.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        CustomLineDataSet dataset = new CustomLineDataSet(entries, dashboardSection.getTitle());

        ArrayList<String> labels = new ArrayList<String>();
        for (int i = 0; i < xData.size(); i++) {
            labels.add(xData.get(i).getHeader());
        }

        // Labels and the single data set are combined here; the styling calls below are made on
        // the same dataset object.
        CustomLineData data = new CustomLineData(labels, dataset);

        dataset.setColors(chartColors);
        // Cubic drawing smooths the line between points, and fill shades the area under it.
        dataset.setDrawCubic(true);
        dataset.setDrawFilled(true);
        // Case-insensitive match. "mini" strips values, titles, axis labels, legend, zoom icon and
        // scaling.
        if (_displayType.equalsIgnoreCase("mini")) {
            dataset.setDrawValues(false);
            tv_zoom.setVisibility(View.GONE);
            tv_subtitle.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            chartGradient.setScaleEnabled(false);
            chartGradient.getAxisLeft().setDrawLabels(false);
            chartGradient.getAxisRight().setDrawLabels(false);
            chartGradient.getXAxis().setDrawLabels(false);
            chartGradient.getLegend().setEnabled(false);
        } else {
            // "medium" only hides the zoom icon and subtitle; any other display type leaves
            // everything visible.
            if (_displayType.equalsIgnoreCase("medium")) {
                tv_zoom.setVisibility(View.GONE);
                tv_subtitle.setVisibility(View.GONE);
            }
            dataset.setDrawValues(true);
            chartGradient.setScaleEnabled(true);
            chartGradient.getAxisLeft().setDrawLabels(true);
            chartGradient.getAxisRight().setDrawLabels(true);
            chartGradient.getXAxis().setDrawLabels(true);
            chartGradient.getLegend().setEnabled(true);
        }

        dataset.setValueTextSize(12);
        dataset.setValueTextColor(Color.GRAY);
        // set data
        chartGradient.setData(data);

        // Animates the y values over 5000 ms, so each recreation of the view, including a zoom
        // toggle, replays a five-second animation.
        chartGradient.animateY(5000);
        // no description text
        chartGradient.setDescription("");

        chartGradient.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null) {
                    return;
                }
                // The entry's x index is its list position, so it indexes the headers directly;
                // for example, the first point maps to xData.get(0).
                String selectedXLableName = xData.get(e.getXIndex()).getHeader();
                yData.get(h.getDataSetIndex()).getCellData();
                // The chart holds one data set, so the data set index forwarded here is 0.
                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", selectedXLableName, _sectionPos, h.getDataSetIndex());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        tv_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is forced to finish before the same instance goes back to
                // ListingActivity.addFragement, which receives false because the flag is set
                // afterwards. When already zoomed, back navigation leaves the zoomed view and the
                // flag resets.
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
