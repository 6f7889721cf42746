/*
 * Builds one dashboard section as a scatter chart. onCreateView looks up the section in
 * DashboardFragmentBase's static data, plots the first detail row as one triangle-marker data set
 * against the section's headers, and animates it in. The inherited _displayType decides which
 * labels, legend and scaling are available. A tap on a point passes the header at its x position
 * to loadDashBoard, and the zoom icon removes and re-adds this same instance through
 * ListingActivity, flipping the shared _isZoomed flag.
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

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomEntry;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomScatterData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomScatterDataSet;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

public class ScatterChartFragment extends DashboardSectionBase
{

    /**
     * Set in onCreate; the zoom listener uses it to remove and re-add this fragment.
     */
    private ScatterChartFragment _me;

    @Override
    public void onAttach(Context context)
    {
        // Cast to ListingActivity by the zoom handler, so the host must be that activity.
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

        View view = inflater.inflate(R.layout.dashboard_scatterchart, container, false);

        ScatterChart scatterChart = (ScatterChart) view.findViewById(R.id.scatterChart);

        DashBoardSection dData;
        // -1 selects a section of the single dashboard at _sectionPos. Otherwise _sectionPos
        // selects a dashboard from the list and this value the section inside it.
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

        // Float.parseFloat turns a cell such as "3.5" into 3.5f at x index i. A non-numeric cell
        // throws NumberFormatException during view creation.
        for (int i = 0; i < yData.size(); i++)
        {
            yVals1.add(new CustomEntry(Float.parseFloat(yData.get(i).getCellData()), i));
        }

        CustomScatterDataSet set1 = new CustomScatterDataSet(yVals1, dData.getTitle());


        ArrayList<String> xVals = new ArrayList<String>();

        // Headers provide the x-axis labels in the same order as the entries, so point i sits
        // under header i.
        for (int i = 0; i < xData.size(); i++)
            xVals.add(xData.get(i).getHeader());


        CustomScatterData data = new CustomScatterData(xVals, set1);

        scatterChart.setData(data);

        scatterChart.setDescription("");


        // Marker size 10, with every point drawn as a triangle; the colour list comes from the
        // base class.
        set1.setScatterShapeSize(10f);
        set1.setColors(chartColors);

        set1.setScatterShape(ScatterChart.ScatterShape.TRIANGLE);

        // Mini turns the chart into a bare preview: no values, axis labels, legend, heading,
        // subtitle or zoom icon, and pinch scaling is disabled. Medium hides only the zoom icon
        // and subtitle. The comparison ignores case.
        if (_displayType.equalsIgnoreCase("mini"))
        {
            set1.setDrawValues(false);
            tv_zoom.setVisibility(View.GONE);
            subHeading.setVisibility(View.GONE);
            heading.setVisibility(View.GONE);
            scatterChart.setScaleEnabled(false);
            scatterChart.getAxisLeft().setDrawLabels(false);
            scatterChart.getAxisRight().setDrawLabels(false);
            scatterChart.getXAxis().setDrawLabels(false);
            scatterChart.getLegend().setEnabled(false);
        }
        else
        {
            if (_displayType.equalsIgnoreCase("medium"))
            {
                tv_zoom.setVisibility(View.GONE);
                subHeading.setVisibility(View.GONE);
            }
            set1.setDrawValues(true);
            set1.setValueTextSize(12f);
            scatterChart.setScaleEnabled(true);
            scatterChart.getAxisLeft().setDrawLabels(true);
            scatterChart.getAxisRight().setDrawLabels(true);
            scatterChart.getXAxis().setDrawLabels(true);
            scatterChart.getLegend().setEnabled(true);
        }

        set1.setValueTextSize(12f);
        set1.setValueTextColor(Color.GRAY);

        // 5000 ms vertical animation; the chart is drawn as it runs, and no separate invalidate
        // call is made here.
        scatterChart.animateY(5000);

        scatterChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
            {
                if (e == null)
                    return;

                // The header comes from the entry's x index, so the tapped point maps back to its
                // column. The highlight's data set index, 0 for this single set, is passed to
                // loadDashBoard with it.
                String chartApiName = xData.get(e.getXIndex()).getHeader();
                String dataRangeValue = yData.get(h.getDataSetIndex()).getCellData();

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

                // Zoom in: removal is committed and executed immediately so the same instance is
                // detached before ListingActivity.addFragement receives it with the still-false
                // flag, which is then set true. Zoom out: a back press leaves the zoomed view and
                // the flag is reset.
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
