/*
 * Inflates dashboard layout C into _root and passes it to preapreView from DashboardFragmentBase
 * along with this class's name; the filled root becomes the view.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.corelib.activity.R;

public class DashBoardFragmentC extends DashboardFragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _root = inflater.inflate(R.layout.dashfrag_c_mainlayout, container, false);
        preapreView(savedInstanceState, "DashBoardFragmentC");

        return _root;
    }
}
