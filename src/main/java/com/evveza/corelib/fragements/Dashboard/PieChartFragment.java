/*
 * Builds one dashboard section as a pie chart. onCreateView looks up the section in the static
 * dashboard data of DashboardFragmentBase and fills in the title and subtitle. It then creates a
 * CustomPieChart inside the rl_pieChart layout and calls addData, which turns the section's
 * headers and first detail row into labelled slices. The inherited _displayType decides how much
 * is shown. A slice tap hands the tapped header to loadDashBoard, and the zoom icon moves this
 * same fragment instance in and out of a zoomed view through ListingActivity.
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

public class PieChartFragment extends DashboardSectionBase
{

    /**
     * Reference to this fragment, set in onCreate, so the anonymous zoom listener can remove and
     * re-add the fragment itself; it is null until onCreate has run.
     */
    private PieChartFragment _me;
    /**
     * Created in code rather than inflated. addData writes into it, so addData must only run after
     * onCreateView has assigned it.
     */
    private CustomPieChart _chart;

    @Override
    public void onAttach(Context context)
    {
        // Stored before the superclass call. The zoom handler later casts it to ListingActivity,
        // so the host must be that activity or the cast throws ClassCastException.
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

        View view = inflater.inflate(R.layout.dashboard_piechart, container, false);
        DashBoardSection dData;
        // -1 means the section sits directly in the single dashboard at _sectionPos. Any other
        // value means _sectionPos picks a dashboard from the list and this value picks the section
        // inside it. For example, _sectionPos 2 with _innerSectionPosForD 0 reads the first
        // section of the third dashboard.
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
        // The icon follows the shared zoom flag: minus when this fragment is already shown zoomed,
        // plus otherwise.
        if (_isZoomed)
        {
            tv_zoom.setText(R.string.fa_search_minus);
        }
        else
        {
            tv_zoom.setText(R.string.fa_search_plus);

        }

        // Headers become the slice labels and the first detail row supplies the values. Both are
        // matched by position, so header i labels the value in cell i.
        xData = dData.getDashboardMainHeaders();
        yData = firstDetailRow(dData);

        RelativeLayout mainLayout = (RelativeLayout) view.findViewById(R.id.rl_pieChart);
        TextView heading = (TextView) view.findViewById(R.id.dashboard_title);
        TextView subHeading = (TextView) view.findViewById(R.id.dashboard_subtitle);

        heading.setText(dData.getTitle());
        subHeading.setText(dData.getSubTitle());

        _chart = new CustomPieChart(_context);
        mainLayout.addView(_chart);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        _chart.setUsePercentValues(false);
        _chart.setDescription("");
        _chart.setDrawHoleEnabled(true);

        _chart.setHoleColorTransparent(true);

        _chart.setHoleRadius(10f); //comment if you do not want circle in middle
        // A zero radius suppresses the translucent ring around the small centre hole.
        _chart.setTransparentCircleRadius(0f);

        _chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        _chart.setRotationEnabled(true);

        // The comparison ignores case, so "Mini" also matches. Mini hides every text element so
        // only the coloured slices remain. Medium keeps the title and legend but drops the zoom
        // icon and subtitle. Any other value shows everything.
        if (_displayType.equalsIgnoreCase("mini"))
        {
            _chart.setDrawSliceText(false);
            _chart.getLegend().setEnabled(false);
            heading.setVisibility(View.GONE);
            tv_zoom.setVisibility(View.GONE);
            subHeading.setVisibility(View.GONE);


        }
        else
        {
            if (_displayType.equalsIgnoreCase("medium"))
            {
                tv_zoom.setVisibility(View.GONE);
                subHeading.setVisibility(View.GONE);

            }

            _chart.setDrawSliceText(true);
            _chart.getLegend().setEnabled(true);
        }


        _chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
            {

                // A null entry has no index to look up, so the selection is ignored.
                if (e == null)
                    return;

                // The entry's x index is the slice position assigned in addData, so it points back
                // to the same header and cell. Example: tapping the third slice gives index 2, and
                // header 2 goes to loadDashBoard with the highlight's data set index, which is 0
                // because the pie has one data set.
                String chartApiName = xData.get(e.getXIndex()).getHeader();
                String dataRangeValue = yData.get(e.getXIndex()).getCellData();

                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", chartApiName, _sectionPos, h.getDataSetIndex());


            }

            @Override
            public void onNothingSelected()
            {

            }
        });

        addData();

        // Placement and spacing are set after addData; whether the legend shows at all was decided
        // above by display type.
        Legend l = _chart.getLegend();

        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setXEntrySpace(3f);
        l.setYEntrySpace(5f);

        tv_zoom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Zoom in: the removal is committed and executePendingTransactions runs it at
                // once, so the same instance is detached before ListingActivity.addFragement
                // receives it. The still-false flag is passed before being set true. Zoom out: a
                // back press leaves the zoomed view and the flag returns to false.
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

    /**
     * Converts each detail cell into a CustomEntry whose x index is its position, parallel to the
     * header labels, and sets the result on _chart. Float.parseFloat turns "12.5" into 12.5f, but
     * a cell such as "n/a" throws NumberFormatException and aborts view creation. An empty row
     * gives a chart with no slices.
     */
    private void addData()
    {
        ArrayList<CustomEntry> yVals = new ArrayList<>();

        for (int i = 0; i < yData.size(); i++)
        {
            yVals.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < xData.size(); i++)
            xVals.add(xData.get(i).getHeader());

        CustomPieDataSet dataSet = new CustomPieDataSet(yVals, "");
        // Gap drawn between slices, and how far a selected slice moves outward.
        dataSet.setSliceSpace(6f);
        dataSet.setSelectionShift(5f);

        // Value labels are hidden in mini mode, matching the hidden slice text and legend.
        if (_displayType.equalsIgnoreCase("mini"))
        {
            dataSet.setDrawValues(false);

        }
        else
        {
            dataSet.setDrawValues(true);
        }
        dataSet.setLabel("");


        // chartColors comes from the base class; the library reuses the list cyclically when there
        // are more slices than colours.
        dataSet.setColors(chartColors);

        CustomPieData data = new CustomPieData(xVals, dataSet);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        _chart.setData(data);

        _chart.invalidate();
    }

    /**
     * Replaces the content of the rl_pieChart container with the given fragment and records the
     * change on the back stack, so a back press restores the previous content.
     */
    public void addFragement(Fragment fragment)
    {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.rl_pieChart, fragment, null);
        ft.addToBackStack(null);
        ft.commit();
    }
}
