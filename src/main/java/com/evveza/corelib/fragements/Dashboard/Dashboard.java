/*
 * Creates the fragment for the next dashboard step after the user picks an element.
 * getDashboardFragment asks the DashBoardHandler singleton for the next DashBoard, based on the
 * caller's template id, chart id and clicked element id. It then chooses a fragment by that
 * dashboard's template id. When a fragment is found, it attaches a bundle holding the three caller
 * ids and the DashBoard itself under "dashboards".
 */
package com.evveza.corelib.fragements.Dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.handlers.DashBoardHandler;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.utils.AppConstants;

public class Dashboard {

    private final String _callerTemplateId;
    private final String _callerChartId;
    private final String _clickedElementId;
    private ListingActivity _callerActivity;

    public Dashboard(String callerTemplateId, String callerChartId, String clickedElementId, ListingActivity callerActivity)
    {
        _callerTemplateId = callerTemplateId;
        _callerChartId = callerChartId;
        _clickedElementId = clickedElementId;
        _callerActivity = callerActivity;
    }

    public Fragment getDashboardFragment() {
        // The returned dashboard is used straight away, so the handler has to return a non-null
        // value.
        DashBoard dashboard = DashBoardHandler.getInstance().getNextDashBoard(_callerTemplateId,_callerChartId,_clickedElementId);

        Fragment fragment = null;

        // Matching is case-insensitive.
        switch (dashboard.getTemplateId().toLowerCase())
        {
            // A "list" template is built by the calling activity from the dashboard's list item
            // and menu ids, not created as a new instance here.
            case "list":
                fragment = _callerActivity.showListingFragement(dashboard.getListItemId(), dashboard.getListMenuId());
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
            // An unknown template id gives null and no arguments are set, so callers must handle a
            // null fragment.
            default:
                fragment = null;
                break;
        }

        if (fragment != null) {
            Bundle arg = new Bundle();
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID), _callerTemplateId);
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID), _callerChartId);
            arg.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID), _clickedElementId);
            arg.putSerializable("dashboards", dashboard);
            fragment.setArguments(arg);
        }
        return fragment;
    }
}
