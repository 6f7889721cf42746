/*
 * Turns a set of dashboards into the fragment to show. The list constructor keeps the DashBoards
 * and, when it holds exactly one entry, takes that entry's template id plus empty chart and cell
 * ids. getDashboardFragment maps a single entry to a fragment by its template id, wraps two or
 * more entries in a DashBoardFragmentF, and returns null for an empty list.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoards;
import com.evveza.corelib.utils.AppConstants;

import java.io.Serializable;

public class DashboardFragment {
    private final ListingActivity _callerActivity;
    private String _callerTemplateId;
    private String _callerChartId;
    private String _clickedElementId;
    /**
     * Set only by the list constructor; an instance made with the id constructor has no list.
     */
    private DashBoards mDashBoard;
    public DashboardFragment(String templateId, String chartId, String cellId, ListingActivity parentListingActivity) {
        _callerTemplateId = templateId;
        _callerChartId = chartId;
        _clickedElementId = cellId;
        _callerActivity = parentListingActivity;
    }

    public DashboardFragment(DashBoards dashboards, ListingActivity parentListingActivity ) {

        mDashBoard = dashboards;

        // With two or more entries, the three caller ids stay null, and those nulls go into the
        // bundle built for DashBoardFragmentF.
        if(mDashBoard.getDashboard().size()==1){
            _callerTemplateId = mDashBoard.getDashboard().get(0).getTemplateId();
            _callerChartId = "";
            _clickedElementId = "";
        }

        _callerActivity = parentListingActivity;


    }

    public Fragment getDashboardFragment() {

        Fragment fragment = null;

        // With no list, as after the id constructor, there is nothing to build, so null is
        // returned.
        if (mDashBoard == null) {
            return fragment;
        }

        int count = mDashBoard.getDashboard().size();

        // Taken together, the two tests mean exactly one entry.
        if(count <= 1 && mDashBoard.getDashboard().size() > 0){

            switch (mDashBoard.getDashboard().get(0).getTemplateId().toLowerCase())
            {
                // Same mapping as the id-based Dashboard class: "list" comes from the activity,
                // the four lettered templates get new instances, and any other id leaves null.
                case "list":
                    fragment = _callerActivity.showListingFragement(mDashBoard.getDashboard().get(0).getListItemId(), mDashBoard.getDashboard().get(0).getListMenuId());
                    break;
                case "dashboardfragmenta":

                    fragment = new DashBoardFragmentA();
                    break;
                case "dashboardfragmentb":
                    fragment = new DashBoardFragmentB();
                    break;
                case "dashboardfragmentc":
                    fragment = new DashBoardFragmentC();
                    break;
                case "dashboardfragmentd":
                    fragment = new DashBoardFragmentD();
                    break;
                default:
                    break;
            }

            if (fragment != null) {
                Bundle arg = new Bundle();
                arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID), _callerTemplateId);
                arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID), _callerChartId);
                arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID), _clickedElementId);
                // Only the single DashBoard is stored under "dashboards", not the whole DashBoards
                // list.
                arg.putSerializable("dashboards", (Serializable) mDashBoard.getDashboard().get(0));
                fragment.setArguments(arg);
            }

        }else if(mDashBoard.getDashboard().size() != 0){

            // Two or more entries always go to DashBoardFragmentF, which gets the whole DashBoards
            // list under "dashboards", the type it reads back in onCreateView.
            fragment = new DashBoardFragmentF();//default DashboardFragmentF class

            Bundle arg = new Bundle();
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID), _callerTemplateId);
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID), _callerChartId);
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID), _clickedElementId);
            arg.putSerializable("dashboards",mDashBoard);
            fragment.setArguments(arg);
        }

        return fragment;
    }
}
