/*
 * Fills a dashboard layout with child fragments, one for each tagged placeholder view found under
 * _root. preapreView first loads its data: from the fragment arguments, or from the static fields
 * already set when _isMedium is true. It then takes one of two paths. For a single DashBoard, it
 * walks the sections and hands each section's chart type to drawSection. For a DashBoards list, it
 * walks the entries and opens a nested DashBoardFragmentA, B or C, or a default mini chart. Every
 * placeholder gets a fresh view id, and FragmentTransaction.replace puts the chosen fragment into
 * it. The static fields are shared by all instances and by the static show methods, and _root must
 * be assigned before preapreView runs, since it starts null and is cast to ViewGroup.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoardSection;
import com.evveza.corelib.model.DashBoard.DashBoards;
import com.evveza.corelib.utils.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashboardFragmentBase extends Fragment {

    /**
     * Layout root that preapreView searches for tagged placeholders and then returns; subclasses
     * are expected to inflate it before calling preapreView.
     */
    protected View _root = null;

    /**
     * Static, so it is shared by every dashboard fragment alive at once; the static show methods
     * read its template id to fill the "callerid" argument.
     */
    public static DashBoard _dashBoard;
    /**
     * Set only on the "DashBoardFragmentF" path; drawFragment and the nested dashboard branch
     * index into its list by position.
     */
    public static DashBoards _dashBoards;
    /**
     * When true, preapreView skips reading arguments and reuses whatever _dashBoard, _dashBoards
     * and caller ids the statics already hold.
     */
    public static Boolean _isMedium=false;

    /**
     * These three ids are read from the arguments in preapreView and copied unchanged into each
     * nested DashBoardFragmentA/B/C bundle, so they flow down every level of nesting.
     */
    public static   String _callerTemplateId ="";
    public static   String _clickedElementId ="";
    public static   String _callerChartId ="";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * pCaller chooses the path: "DashBoardFragmentF", compared ignoring case, walks _dashBoards,
     * and any other value walks _dashBoard's sections. It returns _root after all fragment
     * transactions have been committed.
     */
    public View preapreView(Bundle savedInstanceState,String pCaller)
    {


        // The header bar is set before any data is read, so it is updated even when the layout
        // holds no matching placeholders.
        ListingActivity.setHeaderBar(this);

        if(!_isMedium) {
            Bundle bundle = getArguments();

            // These keys are the same ones the showDashBoardFragment methods write, so a nested
            // fragment built by them can run this same method on its own arguments.
            _callerTemplateId = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID ));
            _callerChartId = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID));
            _clickedElementId = bundle.getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID));
            // The "dashboards" key holds a DashBoard or a DashBoards depending on the caller, so
            // the cast must match pCaller or a ClassCastException follows.
            if(!pCaller.equalsIgnoreCase("DashBoardFragmentF"))
                _dashBoard = (DashBoard) bundle.getSerializable("dashboards");
            else
                _dashBoards = (DashBoards) bundle.getSerializable("dashboards");



        }


        // On the single-dashboard path this replaces the template id just read from the arguments
        // (or left in the static when _isMedium), so nested fragments get the dashboard's own id.
        if(!pCaller.equalsIgnoreCase("DashBoardFragmentF"))
            _callerTemplateId =_dashBoard.getTemplateId() ;



        if(!pCaller.equalsIgnoreCase("DashBoardFragmentF")){

            // Each section is matched against placeholders whose first tag token equals its
            // section id.
            for(int i = 0; i<_dashBoard.getDashboardSections().size(); i++) {
                String index = _dashBoard.getDashboardSections().get(i).getSectionId();

                // skip section ids already handled by an earlier section
                boolean temp = false;
                // Compares the id with every earlier section, ignoring case. For ids "1","2","1",
                // the third section is skipped, so views tagged "1" get only the first section's
                // chart type and are not replaced a second time.
                for (int z = 0; z < i; z++) {
                    if (index.equalsIgnoreCase(_dashBoard.getDashboardSections().get(z).getSectionId())) {
                        temp = true;
                        break;
                    }
                }

                if (!temp)

                {
                    // Matching is exact and after trimming, and includes nested views at any
                    // depth. So a section id "01" will not find a view tagged "1", even though the
                    // integer checks below would treat the two as equal.
                    for (View v : getViewsByTag((ViewGroup) _root, index)) {


                        String sSize = "";
                        List<String> options = null;
                        // A tag reads "id,size" or "id,size,id". The size token is lower-cased but
                        // not trimmed, so "3,medium" gives "medium", while "3, medium" or "3"
                        // alone gives "".
                        if (v.getTag() != null) {
                            options = Arrays.asList(v.getTag().toString().split(","));
                            if (options.size() > 1 && options.get(1) != null) {
                                switch (options.get(1).toLowerCase()) {
                                    case "medium":
                                        sSize = "medium";
                                        break;

                                    case "mini":
                                        sSize = "mini";
                                        break;

                                    default:
                                        sSize = "";

                                }
                            } else {
                                sSize = "";
                            }
                        }

                        // Same value as i; i does not change inside this loop body.
                        int finalIndex = i;

                        String draw = "";

                        // With three or more tokens the third token is compared to the section id,
                        // otherwise the first one is. Tokens and ids are parsed as integers, so a
                        // non-numeric value throws NumberFormatException.
                        if (options != null && options.size() > 2) {
                            if (Integer.parseInt(options.get(2).trim()) == Integer.parseInt(_dashBoard.getDashboardSections().get(i).getSectionId())) {
                                draw = _dashBoard.getDashboardSections().get(i).getChartType();
                            } else {
                                draw = "";
                            }
                        } else if (options != null && options.size() > 0) {
                            if (Integer.parseInt(options.get(0).trim()) == Integer.parseInt(_dashBoard.getDashboardSections().get(i).getSectionId())) {
                                draw = _dashBoard.getDashboardSections().get(i).getChartType();
                            } else {
                                draw = "";

                            }
                        }

                        // index was read from this same section, so whenever it parses this
                        // comparison holds and the chart type is restored. For example, tag
                        // "5,mini,7" on section 5 fails the check above (7 ≠ 5) but still draws
                        // section 5 here.
                        if (draw.isEmpty()) {
                            if (Integer.parseInt(index) == Integer.parseInt(_dashBoard.getDashboardSections().get(finalIndex).getSectionId()))
                                draw = _dashBoard.getDashboardSections().get(finalIndex).getChartType();
                        }

                        // Layout placeholders may share an id or have none; a unique generated id
                        // gives FragmentTransaction.replace a single target container.
                        v.setId(View.generateViewId());
                        // finalL of -1 tells the chart fragment there is no inner default-section
                        // position, unlike drawDefaultMini, which passes the section index.
                        drawSection(draw, v, i, sSize, -1);

                    }

                }

            }


         }
        else
        {

            // Same matching scheme as above, but keyed on each DashBoard's index. The template id
            // of the matched entry names which nested dashboard fragment to show.
            for(int i = 0; i<_dashBoards.getDashboard().size(); i++) {
                String index = _dashBoards.getDashboard().get(i).getIndex();

                // skip indexes already handled by an earlier dashboard
                boolean temp = false;
                // Duplicate indexes are skipped the same way, ignoring case, so only the first
                // DashBoard with a given index fills its placeholders.
                for (int z = 0; z < i; z++) {
                    if (index.equalsIgnoreCase(_dashBoards.getDashboard().get(z).getIndex())) {
                        temp = true;
                        break;
                    }
                }

                if (!temp)

                {
                    for (View v : getViewsByTag((ViewGroup) _root, index)) {


                        String sSize = "";
                        List<String> options = null;
                        if (v.getTag() != null) {
                            options = Arrays.asList(v.getTag().toString().split(","));
                            if (options.size() > 1 && options.get(1) != null) {
                                switch (options.get(1).toLowerCase()) {
                                    case "medium":
                                        sSize = "medium";
                                        break;

                                    case "mini":
                                        sSize = "mini";
                                        break;
                                    // "minidefault" is recognised only on this path; it makes the
                                    // showDashBoardFragment methods draw the dashboard's default
                                    // section instead of nesting a dashboard.
                                    case "minidefault":
                                        sSize = "minidefault";
                                        break;

                                    default:
                                        sSize = "";

                                }
                            } else {
                                sSize = "";
                            }
                        }

                        int finalIndex = i;

                        String draw = "";

                        // The third tag token, or failing that the first, must equal the entry's
                        // index as integers. Non-numeric values throw NumberFormatException.
                        if (options != null && options.size() > 2) {
                            if (Integer.parseInt(options.get(2).trim()) == Integer.parseInt(_dashBoards.getDashboard().get(i).getIndex())) {
                                draw = _dashBoards.getDashboard().get(i).getTemplateId();
                            } else {
                                draw = "";
                            }
                        } else if (options != null && options.size() > 0) {
                            if (Integer.parseInt(options.get(0).trim()) == Integer.parseInt(_dashBoards.getDashboard().get(i).getIndex())) {
                                draw = _dashBoards.getDashboard().get(i).getTemplateId();
                            } else {
                                draw = "";

                            }
                        }

                        // As in the section loop, index comes from this same entry, so any numeric
                        // index restores the template id here.
                        if (draw.isEmpty()) {
                            if (Integer.parseInt(index) == Integer.parseInt(_dashBoards.getDashboard().get(finalIndex).getIndex()))
                                draw = _dashBoards.getDashboard().get(finalIndex).getTemplateId();
                        }

                        v.setId(View.generateViewId());

                        // The template id is lower-cased before matching. Names other than the
                        // three listed leave the placeholder empty, though it has already received
                        // a new id.
                        switch (draw.toLowerCase()) {

                            case "dashboardfragmenta":

                                // The i-th DashBoard is passed along, so the nested fragment
                                // receives the one entry rather than the whole list.
                                showDashBoardFragmentA(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                                break;

                            case "dashboardfragmentb":

                                showDashBoardFragmentB(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                                break;

                            case "dashboardfragmentc":

                                showDashBoardFragmentC(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                                break;



                        }

                    }


                }

            }
        }


        return   _root;

    }

    /**
     * Repeats the nested-dashboard switch from preapreView for one view. It needs _dashBoards set
     * and i within its list, since the entry is fetched by position.
     */
    public void drawFragment(String pDraw,  View v, int i, String sSize) {

        switch (pDraw.toLowerCase()) {

            case "dashboardfragmenta":

                showDashBoardFragmentA(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                break;

            case "dashboardfragmentb":

                showDashBoardFragmentB(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                break;

            case "dashboardfragmentc":

                showDashBoardFragmentC(getActivity(), v, i, sSize,_dashBoards.getDashboard().get(i));
                break;



        }
    }

    /**
     * Unless the size is "minidefault", it creates a DashBoardFragmentA whose arguments use the
     * same keys preapreView reads, plus position and display type, and puts it in parent's
     * container.
     */
    private void showDashBoardFragmentA(FragmentActivity mFragmentActivity, View parent, int i, String sSize, DashBoard pDashBoard) {


        if (!sSize.equalsIgnoreCase("minidefault")) {

            DashBoardFragmentA _dashboardFragmentA = new DashBoardFragmentA();
            Bundle bundle = new Bundle();

            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID),_callerTemplateId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID),_callerChartId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID),_clickedElementId);

            // "PosOfChart" carries the outer loop position and "pDisplayType" carries the size
            // parsed from the tag, which may be "".
            bundle.putInt("PosOfChart", i);
            bundle.putString("pDisplayType", sSize);

            // Only this one DashBoard is stored under "dashboards", so the nested fragment takes
            // the single-dashboard path unless its caller name is "DashBoardFragmentF".
            bundle.putSerializable("dashboards", pDashBoard );
            _dashboardFragmentA.setArguments(bundle);

            // parent must already have its generated id, or replace would target the wrong
            // container.
            addFragement(this.getActivity(), _dashboardFragmentA, parent.getId());
        } else {


           // Instead of nesting a whole dashboard, the default section of pDashBoard is drawn as a
           // mini chart directly into parent.
           drawDefaultMini( pDashBoard,  parent,  i  );
        }

    }

    /**
     * Same argument layout as the A variant; only the fragment class differs.
     */
    private void showDashBoardFragmentB(FragmentActivity mFragmentActivity, View parent, int i, String sSize, DashBoard pDashBoard) {


        if (!sSize.equalsIgnoreCase("minidefault")) {
            DashBoardFragmentB _dashboardFragmentB = new DashBoardFragmentB();
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID),_callerTemplateId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID),_callerChartId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID),_clickedElementId);
            bundle.putInt("PosOfChart", i);
            bundle.putString("pDisplayType", sSize);

            bundle.putSerializable("dashboards", pDashBoard );
            _dashboardFragmentB.setArguments(bundle);

            addFragement(this.getActivity(), _dashboardFragmentB, parent.getId());
        } else {


            drawDefaultMini( pDashBoard,  parent,  i  );
        }

    }

    /**
     * Same argument layout as the A variant; only the fragment class differs.
     */
    private void showDashBoardFragmentC(FragmentActivity mFragmentActivity, View parent, int i, String sSize, DashBoard pDashBoard) {


        if (!sSize.equalsIgnoreCase("minidefault")) {
            DashBoardFragmentC _dashboardFragmentC = new DashBoardFragmentC();
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_TEMPLATE_ID),_callerTemplateId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CHART_ID),_callerChartId);
            bundle.putString(AppConstants.getParamString(AppConstants.GlobalParamEnum.DASHBOARD_CELL_ID),_clickedElementId);
            bundle.putInt("PosOfChart", i);
            bundle.putString("pDisplayType", sSize);

            bundle.putSerializable("dashboards", pDashBoard );
            _dashboardFragmentC.setArguments(bundle);

            addFragement(this.getActivity(), _dashboardFragmentC, parent.getId());
        } else {


            drawDefaultMini( pDashBoard,  parent,  i  );
        }

    }

    /**
     * Finds the first section whose default flag is "true", ignoring case, and draws its chart
     * type with size "mini". z is passed as finalL so the chart knows which inner section to show.
     * If no section is flagged, nothing is drawn.
     */
    private void drawDefaultMini(DashBoard pDashBoard, View parent, int i  ) {

        for (int z = 0; z< pDashBoard.getDashboardSections().size(); z++)
        {
            if(pDashBoard.getDashboardSections().get(z).getDefault().equalsIgnoreCase("true"))
            {
                drawSection(pDashBoard.getDashboardSections().get(z).getChartType(),parent,i,"mini",z);

                // Stops after the first default section, so at most one chart is replaced into
                // parent.
                break;
            }
        }
    }

    /**
     * Arguments are positional only. "callerid" is added only when the static _dashBoard and its
     * template id are both non-null, so on the DashBoards path it holds whatever dashboard was
     * loaded last, if any.
     */
    private void showComboFragmentA(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {

        ComboFragmentA _comboFragement = new ComboFragmentA();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);

        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());

        bundle.putString("pDisplayType", sSize);
        _comboFragement.setArguments(bundle);

        addFragement(this.getActivity(), _comboFragement, parent);
    }
    /**
     * Same argument layout as showComboFragmentA, with ComboFragmentB.
     */
    private void showComboFragmentB(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {

        ComboFragmentB _comboFragement = new ComboFragmentB();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);

        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());

        bundle.putString("pDisplayType", sSize);
        _comboFragement.setArguments(bundle);

        addFragement(this.getActivity(), _comboFragement, parent);
    }
    /**
     * Same argument layout as showComboFragmentA, with ComboFragmentC.
     */
    private void showComboFragmentC(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {

        ComboFragmentC _comboFragement = new ComboFragmentC();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);

        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());

        bundle.putString("pDisplayType", sSize);
        _comboFragement.setArguments(bundle);

        addFragement(this.getActivity(), _comboFragement, parent);
    }
    /**
     * Same argument layout as the combo charts, with ValueComparatorFragment.
     */
    private void showValueComparator(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {

        ValueComparatorFragment _comboFragement = new ValueComparatorFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);

        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());

        bundle.putString("pDisplayType", sSize);
        _comboFragement.setArguments(bundle);

        addFragement(this.getActivity(), _comboFragement, parent);
    }

    /**
     * replace removes any fragment already in that container, so running preapreView again swaps
     * charts instead of stacking them. commit is asynchronous, and the support library throws
     * IllegalStateException if it is called after the activity has saved its state.
     */
    public  static void addFragement(FragmentActivity act, Fragment toAdd, int view) {
        FragmentManager fm = act.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(view, toAdd, null);
        ft.commit();
    }

    /**
     * Every static show method follows this pattern: chart position, inner position (-1 when
     * none), optional "callerid" from the static _dashBoard, and display type, then replace into
     * the container id.
     */
    public static void showBarChartFragement(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        BarChartFragment _barChartFragement = new BarChartFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _barChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _barChartFragement, parent);
    }

    /**
     * Used for the "dashboardtable" chart type.
     */
    public static void showDashboardTablesFragment(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        DashboardTablesFragment _barChartFragement = new DashboardTablesFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _barChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _barChartFragement, parent);
    }

    /**
     * Used for the "3dpiechart" chart type.
     */
    public static void show3DPieChartFragement(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        PieChart3DFragment _barChartFragement = new PieChart3DFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);

        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _barChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _barChartFragement, parent);
    }

    /**
     * Used for the "horizontalbarchart" chart type.
     */
    public static void showHorizontalBarChartFragement(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        HorizontalBarChartFragment _barChartFragement = new HorizontalBarChartFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _barChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _barChartFragement, parent);
    }

    /**
     * Used for the "linechartgradientfill" chart type.
     */
    public static void showLineChartGradientFillFragement(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        LineChartGradientFillFragment _barChartFragement = new LineChartGradientFillFragment();
        Bundle bundle = new Bundle();


        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _barChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _barChartFragement, parent);
    }

    /**
     * Used for the "radarchart" chart type.
     */
    public static void showRadarChartFragement(FragmentActivity mFragmentActivity, int parent, int i, String sSize, int finalL) {
        RadarChartFragment _pieChartFragement = new RadarChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _pieChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _pieChartFragement, parent);
    }

    /**
     * Used for the "scatterchart" chart type.
     */
    public static void showScatterChartFragement(FragmentActivity mFragmentActivity, int parent, int i,String sSize,int finalL) {
        ScatterChartFragment _pieChartFragement = new ScatterChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _pieChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _pieChartFragement, parent);
    }

    /**
     * Used for the "linechart" chart type.
     */
    public static void showLineChartFragement(FragmentActivity mFragmentActivity, int parent, int i,String sSize,int finalL) {
        LineChartFragment _pieChartFragement = new LineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _pieChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _pieChartFragement, parent);
    }

    /**
     * Shared by the "namevalue" and "table" chart types.
     */
    public static void showNameValueFragment(FragmentActivity mFragmentActivity, int parent, int i,String sSize,int finalL) {
        DashboardNameValueFragment _pieChartFragement = new DashboardNameValueFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
            bundle.putString("callerid", _dashBoard.getTemplateId());
        bundle.putString("pDisplayType", sSize);
        _pieChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _pieChartFragement, parent);
    }

    /**
     * Used for the "piechart" chart type.
     */
    public static void showPieChartFragement(FragmentActivity mFragmentActivity, int parent, int i,String sSize,int finalL) {
        PieChartFragment _pieChartFragement = new PieChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PosOfChart", i);
        bundle.putInt("PosOfInnerChartForD", finalL);
        if(_dashBoard!=null&&_dashBoard.getTemplateId()!=null)
        bundle.putString("callerid", _dashBoard.getTemplateId());
         bundle.putString("pDisplayType", sSize);
        _pieChartFragement.setArguments(bundle);

        addFragement(mFragmentActivity, _pieChartFragement, parent);
    }

    /**
     * Depth-first search that returns every descendant whose tag's first comma token, trimmed,
     * equals tag. Matches inside a ViewGroup are added before the group itself, and root is never
     * tested.
     */
    private  ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            // A ViewGroup is both searched and tested, so a tagged container and its tagged
            // children can all match.
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();

            // A tag " 4 ,mini" yields firstWord "4" and matches "4"; a tag with no comma is
            // compared whole, after trimming.
            String firstWord ="";
            if(tagObj!=null) {
                List<String> options = Arrays.asList(tagObj.toString().split(","));

                if(options!=null&&options.size()>0)
                firstWord =options.get(0).trim();

                if (firstWord != null && firstWord.equals(tag)) {
                    views.add(child);
                }
            }


        }
        return views;
    }


    /**
     * Maps a chart type to a chart fragment in v's container. The match is case-sensitive, unlike
     * the lower-cased dashboard switches, so "PieChart" or an empty type draws nothing.
     */
    public void drawSection( String pSectionName, View v,   int i, String sSize, int finalL) {
        switch (pSectionName) {


            case "piechart":
                showPieChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "barchart":

                showBarChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "scatterchart":

                showScatterChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "linechart":

                showLineChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "radarchart":

                showRadarChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "horizontalbarchart":

                showHorizontalBarChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "3dpiechart":

                show3DPieChartFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "linechartgradientfill":

                showLineChartGradientFillFragement(getActivity(), v.getId(), i, sSize, finalL);
                break;

            // Both names show the same name/value fragment.
            case "namevalue":
            case "table":
                showNameValueFragment(getActivity(), v.getId(), i, sSize, finalL);
                break;

            case "dashboardtable":
                showDashboardTablesFragment(getActivity(), v.getId(), i, sSize, finalL);
                break;
            case "combocharta":
                showComboFragmentA(getActivity(), v.getId(), i, sSize, finalL);
                break;
            case "combochartb":
                showComboFragmentB(getActivity(), v.getId(), i, sSize, finalL);
                break;
            case "combochartc":
                showComboFragmentC(getActivity(), v.getId(), i, sSize, finalL);
                break;
            case "valuecomparator":
                showValueComparator(getActivity(), v.getId(), i, sSize, finalL);
                break;
        }
    }

}
