/*
 * Shared base for the dashboard section fragments. onCreate reads the section position, display
 * type and inner drill-down position from the arguments, loads the icon font and parses the chart
 * color array, and onCreateView reads the caller template id. Subclasses call both super methods
 * before building their views and then read these protected fields. loadDashBoard carries a tapped
 * chart element back to the app: it posts UiUpdate to the main thread, which looks up the section
 * in the shared DashboardFragmentBase dashboard and asks ListingActivity to open either a
 * database-backed dashboard or a drilled view.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.DashBoard.DashBoardCellDetail;
import com.evveza.corelib.model.DashBoard.DashBoardHeader;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoardSubHeader;

import java.util.ArrayList;

/**
 * DashboardSectionBase is the base class of the dashboard section fragments.
 * Holds the section position, display type, zoom state and chart colors.
 */
public class DashboardSectionBase extends Fragment {

    protected Context _context;
    protected String _displayType;

    protected ArrayList<DashBoardCellDetail> yData = new ArrayList<>();
    protected ArrayList<DashBoardHeader> xData = new ArrayList<>();
    protected  ArrayList<DashBoardSubHeader> xDataForSubHeader = new ArrayList<>();
    /**
     * An _innerSectionPosForD of -1 selects a top-level section in DashboardNameValueFragment, and
     * other values index a section inside a drill-down dashboard; getInt in onCreate gives 0 when
     * the key is absent.
     */
    protected int _sectionPos, _innerSectionPosForD=0;
    protected Typeface _fontAwesomeFont;
    protected ArrayList<Integer> _pieColors = new ArrayList<>();
    /**
     * Flipped by the subclasses' zoom handling; it starts false, so each new instance begins
     * unzoomed.
     */
    protected Boolean _isZoomed = false;
    protected String _callerDashboardtemplateId ="";


    /**
     * Filled in onCreate from the color resource array, one parsed int per entry, in resource
     * order.
     */
    ArrayList<Integer> chartColors = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        _context = context;
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must return a Bundle here, so every section fragment needs arguments before
        // it is attached; onAttach has already set _context, which the font and resource lookups
        // below depend on.
        _sectionPos = getArguments().getInt("PosOfChart");
        _displayType = getArguments().getString("pDisplayType");
        _innerSectionPosForD = getArguments().getInt("PosOfInnerChartForD");
        _fontAwesomeFont = Typeface.createFromAsset(_context.getAssets(),"fonticon.ttf");

        String[] chartColorsCodeList = _context.getResources().getStringArray(R.array.color);
        for(String colorCode : chartColorsCodeList)
        {
            // Color.parseColor throws IllegalArgumentException for an entry it cannot parse, which
            // aborts onCreate.
            int colorInt = Color.parseColor(colorCode);
            chartColors.add(colorInt);
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A missing caller id becomes an empty string so later readers need no null check; the
        // base builds no view and subclasses inflate their own.
        _callerDashboardtemplateId = getArguments().getString("callerid");
        if(_callerDashboardtemplateId==null)
        {
            _callerDashboardtemplateId="";
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The section's first detail row, the one the charts show, or an empty row when it has none.
     */
    protected static ArrayList<DashBoardCellDetail> firstDetailRow(DashBoardSection section) {
        return section.getDashboardDetails().isEmpty() ? new ArrayList<DashBoardCellDetail>() : section.getDashboardDetails().get(0);
    }

    /**
     * Opens the drill-down for a tapped element on the main thread (see UiUpdate).
     */
    public synchronized void loadDashBoard(String templateId, String chartId,String clickedElement,int sectionPos, int dashBoardPos){
        // Posting to the main looper lets callers on any thread start fragment work; synchronized
        // only guards the post, not the later run.
        new Handler(Looper.getMainLooper()).post(new UiUpdate(templateId, chartId, clickedElement, sectionPos, dashBoardPos));
    }

    private class UiUpdate implements Runnable
    {
        private String _callerTemplateId,_callerChartId,_clickedElementId;
        private int _sectionPos, _subHeaderPos ;
        UiUpdate(String callerTemplateId, String callerChartId,String clickedElementId,int sectionPos, int subHeaderPos)
        {
            _callerTemplateId = callerTemplateId;
            _callerChartId = callerChartId;
            _clickedElementId = clickedElementId;
            _sectionPos = sectionPos;
            _subHeaderPos = subHeaderPos;
        }
        public void run()
        {
            try {
            // run executes later, by which time the fragment may be detached or the dashboard
            // cleared; these checks skip the drill-down instead of failing.
            if (getActivity() == null ||
                    !(getActivity() instanceof ListingActivity) ||
                    DashboardFragmentBase._dashBoard == null) {
                return;
            }
            // Only the source "database", in any case, opens a full dashboard by ids; every other
            // source, including an empty one, takes the drilled path. A null source throws and
            // ends up in the catch below.
            boolean b = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos).getDrillDownSource().equalsIgnoreCase("database");
                if (b == true) {
                    ((ListingActivity) getActivity()).showDashboardFragement(_callerTemplateId, _callerChartId, _clickedElementId);
                } else {
                    String drillDownsource = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos).getDrillDownSource();
                    String displayType = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos).getChartType();
                    // The dashBoardPos given to loadDashBoard arrives here as _subHeaderPos, and
                    // that sub-header's text becomes the drill-down parameters; an index past the
                    // end of the list throws and is logged below.
                    String drillDownParamsS = DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos).get_dashboardSubHeaders().get(_subHeaderPos).getSubHeader();
                    ((ListingActivity) getActivity()).showDrilledDashboardFragement(displayType, _clickedElementId, drillDownsource, drillDownParamsS);
                }
            }
            catch(Exception e)
            {
                // failures while opening the drill-down are logged
                Log.e("DashboardSectionBase", "Unable to open drill-down", e);
            }
        }
    }
}
