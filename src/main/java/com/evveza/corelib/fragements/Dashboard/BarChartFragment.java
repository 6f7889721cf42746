/*
 * Draws one dashboard section as a grouped bar chart. Each row of cell details becomes one bar
 * data set, and the section's main headers label the x axis. The section is looked up in the
 * static dashboards held by DashboardFragmentBase, using the _sectionPos and _innerSectionPosForD
 * values from the base class. _displayType decides how much text and chrome is drawn. Tapping a
 * bar calls loadDashBoard for that column and row, and the zoom label removes and re-adds this
 * fragment through ListingActivity while toggling _isZoomed.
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

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarChart;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarData;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarDataSet;
import com.evveza.corelib.fragements.Dashboard.Framework.CustomBarEntry;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

import java.util.ArrayList;

//------------------------------------------------------------------------------------------------------
public class BarChartFragment extends DashboardSectionBase {

	/**
	 * Reference to this fragment for the zoom click listener, where this names the listener. It is
	 * set in onCreate, so it is ready once the view is built.
	 */
	private BarChartFragment	_me;

	@Override
	public void onAttach(Context context) {
		// Stored before super.onAttach. The zoom handler later casts it to ListingActivity, so the
		// host activity must be one.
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

		View rootView = inflater.inflate(R.layout.dashboard_barchart, container, false);

		CustomBarChart chart = (CustomBarChart)rootView.findViewById(R.id.barChart);
    	
        DashBoardSection _section = null;

    	// Check if inner section call 
    	if(_innerSectionPosForD == -1)
    	{
    		// -1 means a top-level section: the one at _sectionPos among _dashBoard's sections.
    		_section = 
    	       DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos);
    	}
    	else
    	{
    		// Otherwise _sectionPos picks a dashboard in _dashBoards and _innerSectionPosForD a
    		// section inside it; for example, 1 and 0 give the first section of the second
    		// dashboard.
    		_section = DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
    	}
    	
    	// Label Title and subtitle
    	TextView label_dashboard_title = 
      		 (TextView) rootView
			.findViewById(R.id.dashboard_title);

        TextView label_dashboard_subTitle = 
      		 (TextView) rootView
			.findViewById(R.id.dashboard_subtitle);
        
    	 // Setting up of text i-e. Zoom in zoom out.
         TextView label_dashboard_zoom = 
         		 (TextView) rootView
  			.findViewById(R.id.tv_zoom);
         
         label_dashboard_zoom.setTypeface(_fontAwesomeFont);
         

         // The glyph shows the minus icon while zoomed and the plus icon otherwise.
         if(_isZoomed) {
        	 label_dashboard_zoom.setText(R.string.fa_search_minus);
		   }
		   else
		   {
			   label_dashboard_zoom.setText(R.string.fa_search_plus);
		   }
    	
    	label_dashboard_title
        .setText(_section.getTitle());
    	
        label_dashboard_subTitle
        .setText(_section.getSubTitle());
		
        ArrayList<ArrayList<DashBoardCellDetail>> arrayList = _section.getDashboardDetails();
        
        ArrayList<CustomBarDataSet> dataSets = new ArrayList<CustomBarDataSet>();
        
        // Each row becomes one data set, and row index i also picks its colour from chartColors,
        // so chartColors needs at least as many entries as there are rows. With no rows, none of
        // the display settings below run and the labels keep their layout visibility.
        for (int i = 0; i < arrayList.size(); i++) {
        	
        	// yData is a field and keeps the last row after the loop ends.
        	yData = arrayList.get(i);

            ArrayList<CustomBarEntry> yVals = new ArrayList<CustomBarEntry>();

            for (int j = 0; j < yData.size(); j++) {
                // Cell text is parsed as a float, so a non-numeric cell throws
                // NumberFormatException. Column index j becomes the bar's x index; for example,
                // row ["4","7"] gives a bar of 4 at x 0 and a bar of 7 at x 1.
                yVals.add(new CustomBarEntry(Float.parseFloat(yData.get(j).getCellData()), j));
            }

            CustomBarDataSet dataSet = new CustomBarDataSet(yVals, "");

            // Switching on a String throws NullPointerException if _displayType is null. Mini
            // hides labels, axis text, legend and scaling. Medium hides only the zoom and subtitle
            // labels. Any other value shows everything.
            switch (_displayType){
                case  "mini":{
                    dataSet.setDrawValues(false);
                    label_dashboard_zoom.setVisibility(View.GONE);
                    label_dashboard_subTitle.setVisibility(View.GONE);
                    label_dashboard_title.setVisibility(View.GONE);

                    chart.setScaleEnabled(false);
                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);
                    chart.getLegend().setEnabled(false);

                    break;
                }
                case  "medium":{
					dataSet.setDrawValues(true);
                    dataSet.setValueTextSize(12);
                    label_dashboard_zoom.setVisibility(View.GONE);
                    label_dashboard_subTitle.setVisibility(View.GONE);

                    chart.setScaleEnabled(true);
                    chart.getAxisLeft().setDrawLabels(true);
                    chart.getAxisRight().setDrawLabels(true);
                    chart.getXAxis().setDrawLabels(true);
                    chart.getLegend().setEnabled(true);

                    break;
                }
                default:{
                    dataSet.setDrawValues(true);
					dataSet.setValueTextSize(12);
					label_dashboard_zoom.setVisibility(View.VISIBLE);
					label_dashboard_subTitle.setVisibility(View.VISIBLE);

					chart.setScaleEnabled(true);
					chart.getAxisLeft().setDrawLabels(true);
					chart.getAxisRight().setDrawLabels(true);
					chart.getXAxis().setDrawLabels(true);
					chart.getLegend().setEnabled(true);
                    break;
                }
			}

            dataSet.setValueTextColor(Color.GRAY);
            dataSet.setColor(chartColors.get(i));
            dataSets.add(dataSet);
		}
        
        // xData is a field, and the value listener below reads it at tap time to name the column.
        xData = _section.getDashboardMainHeaders();

        ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < xData.size(); i++) {
			// Mini mode adds one blank label per header, so the count of x values still matches
			// the header count while no text is drawn.
			if(_displayType.equalsIgnoreCase("mini"))
			{
                xVals.add("");
			}
			else
			{
                xVals.add(xData.get(i).getHeader());
			}
        }
		
        // For example, 2 rows of 3 cells with 3 headers give 3 x labels and 2 data sets of 3 bars
        // each.
        CustomBarData data = new CustomBarData(xVals, dataSets);
		chart.setData(data);

		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setDescription("");
		chart.setVisibility(View.VISIBLE); 

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e == null)
                    return;

                // The entry's x index picks the header, and the highlight's data set index picks
                // the row. Tapping the second bar of row 1 uses header 1 and row 1. Both indexes
                // must be in range of xData and arrayList, or get throws.
                String colName = xData.get(e.getXIndex()).getHeader();
                DashBoardCellDetail cellDetail = arrayList.get(h.getDataSetIndex()).get(e.getXIndex());
                String data = cellDetail.getCellData();

                // Passes the caller template id, an empty string, the column header, this
                // section's position and the tapped row index.
                loadDashBoard(DashboardFragmentBase._callerTemplateId, "", colName, _sectionPos, h.getDataSetIndex());
            }

            @Override
            public void onNothingSelected() {
            }
        });

        label_dashboard_zoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Not zoomed: the removal runs at once through executePendingTransactions, so this
                // instance is detached before ListingActivity re-adds it. addFragement receives
                // the old value false, and only then is _isZoomed set to true.
                if(_isZoomed == false)
                {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(_me);
                    ft.commit();

                    fm.executePendingTransactions();

                    ListingActivity listingActivity = (ListingActivity)_context;

                    listingActivity.addFragement(_me, _isZoomed);

                    _isZoomed = true;
                }
                else
                {
                    // Zoomed: the handler delegates to the activity's back press and clears the
                    // flag, so the next tap zooms in again.
                    ListingActivity listingActivity = (ListingActivity)_context;
                    listingActivity.onBackPressed();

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
