/*
 * Builds one dashboard section as a radar chart in a single pass of onCreateView. The section is
 * looked up in DashboardFragmentBase's static data; its headers become the spokes and its first
 * detail row the values, drawn into the inflated RadarChart. Two data sets are built from the same
 * row, one cyan and one red, so they cover the same shape. The inherited _displayType trims labels
 * and legend. A tap on a point hands the header at that spoke to loadDashBoard, and the zoom icon
 * removes and re-adds this same instance through ListingActivity.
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

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomEntry;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomRadarData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomRadarDataSet;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class RadarChartFragment extends DashboardSectionBase
{

    /**
     * Set in onCreate and used by the zoom click listener to remove and re-add this fragment; it
     * is null until onCreate has run.
     */
    private RadarChartFragment _me;

    @Override
    public void onAttach(Context context)
    {
        // Cast to ListingActivity in the zoom handler, so the host must be that activity.
        _context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _me = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        ListingActivity.setHeaderBar(this);
        View view = inflater.inflate(R.layout.dashboard_radarchart, container, false);

        RadarChart _radarChart = (RadarChart) view.findViewById(R.id.radarChart);

        DashBoardSection dData;
        // -1 selects a section of the single dashboard at _sectionPos. Otherwise _sectionPos
        // selects a dashboard from the list and this value the section within it.
        if (_innerSectionPosForD == -1)
        {
            dData = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
        }
        else
        {
            dData = DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
        }


        TextView tv_zoom = (TextView) view.findViewById(R.id.tv_zoom);
        tv_zoom.setTypeface(_fontAwesomeFont);
        if (_isZoomed)
        {
            tv_zoom.setText(R.string.fa_search_minus);
        }
        else
        {
            tv_zoom.setText(R.string.fa_search_plus);

        }
        TextView heading = (TextView) view.findViewById(R.id.dashboard_title);
        TextView subHeading = (TextView) view.findViewById(R.id.dashboard_subtitle);

        heading.setText(dData.getTitle());
        subHeading.setText(dData.getSubTitle());

        xData = dData.getDashboardMainHeaders();
        yData = firstDetailRow(dData);


        ArrayList<CustomEntry> yVals1 = new ArrayList<>();

        // Each cell is parsed with Float.parseFloat, so "7" becomes 7.0f at spoke index i. A
        // non-numeric cell throws NumberFormatException and stops the view from being created.
        for (int i = 0; i < yData.size(); i++)
        {
            yVals1.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        ArrayList<CustomEntry> yVals2 = new ArrayList<>();

        // Second list parsed from the same row, giving identical values for the red overlay set.
        for (int i = 0; i < yData.size(); i++)
        {
            yVals2.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }


        // Both sets use the section title as their legend label.
        CustomRadarDataSet set1 = new CustomRadarDataSet(yVals1, dData.getTitle());


        CustomRadarDataSet set2 = new CustomRadarDataSet(yVals2, dData.getTitle());
        set1.setColor(Color.CYAN);


        set1.setDrawFilled(true);

        // Mini keeps only the filled shapes: values, legend, y-axis labels, title, subtitle and
        // zoom icon are hidden. Medium drops the zoom icon and subtitle but keeps values, legend
        // and axis labels. Any other display type shows everything; case is ignored.
        if (_displayType.equalsIgnoreCase("mini"))
        {
            set1.setDrawValues(false);
            set2.setDrawValues(false);
            tv_zoom.setVisibility(View.GONE);
            heading.setVisibility(View.GONE);
            subHeading.setVisibility(View.GONE);
            _radarChart.getLegend().setEnabled(false);
            _radarChart.getYAxis().setDrawLabels(false);
        }
        else
        {
            if (_displayType.equalsIgnoreCase("medium"))
            {
                tv_zoom.setVisibility(View.GONE);
                subHeading.setVisibility(View.GONE);
            }
            set1.setDrawValues(true);
            set2.setDrawValues(true);
            _radarChart.getLegend().setEnabled(true);
            _radarChart.getYAxis().setDrawLabels(true);
        }

        set1.setValueTextSize(12f);
        set1.setValueTextColor(Color.GRAY);

        set2.setColor(Color.RED);
        set2.setDrawFilled(true);

        set2.setValueTextSize(12f);
        set2.setValueTextColor(Color.GRAY);


        ArrayList<CustomRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);

        ArrayList<String> xVals = new ArrayList<String>();

        // One label per header keeps the spoke count equal to the header count. In mini mode the
        // labels are blank strings rather than dropped, so indices still line up with the entries.
        for (int i = 0; i < xData.size(); i++)
        {
            if (_displayType.equalsIgnoreCase("mini"))
            {
                xVals.add("");

            }
            else
            {
                xVals.add(xData.get(i).getHeader());
            }
        }

        // The data is set before the description and web line width, and invalidate afterwards
        // redraws with all of them applied.
        CustomRadarData data = new CustomRadarData(xVals, dataSets);

        _radarChart.setData(data);
        _radarChart.setDescription("");
        _radarChart.setWebLineWidthInner(0.5f);
        _radarChart.setDescriptionColor(Color.RED);

        _radarChart.invalidate();

        _radarChart.animate();


        _radarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
            {
                if (e == null)
                    return;

                // The x index is the spoke position used when the entries were built, so it also
                // indexes xData; in mini mode the blank axis labels don't matter because the
                // header is read from xData. The highlight's data set index goes to loadDashBoard
                // with the header: 0 for the cyan set, 1 for the red one.
                String chartApiName = xData.get(e.getXIndex()).getHeader();
                String dataRangeValue = yData.get(e.getXIndex()).getCellData();

                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", chartApiName, _sectionPos, h.getDataSetIndex());

            }

            @Override
            public void onNothingSelected()
            {

            }
        });


        tv_zoom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Zoom in: the removal is committed and executed at once, so the instance is
                // detached before ListingActivity.addFragement receives it with the
                // not-yet-updated false flag; the flag is then set true. Zoom out: a back press
                // leaves the zoomed view and the flag goes back to false.
                if (!_isZoomed)
                {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    ft.remove(_me);
                    ft.commit();
                    fm.executePendingTransactions();


                    ((ListingActivity) _context).addFragement(_me, _isZoomed);
                    _isZoomed = true;
                }
                else
                {
                    ((ListingActivity) _context).onBackPressed();
                    _isZoomed = false;
                }

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }


}
