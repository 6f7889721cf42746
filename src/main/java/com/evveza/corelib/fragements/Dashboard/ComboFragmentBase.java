/*
 * Hosts several dashboard sections inside one combo layout. A subclass inflates a layout into
 * _root and calls prepareComboView. That method walks the view tree for placeholders whose tag
 * starts with a section's chart type, and asks DashboardFragmentBase to show the matching chart
 * fragment in each, with a display size read from the tag's second field. It also sets up the zoom
 * label, whose click removes and re-adds this fragment through ListingActivity or backs out,
 * toggling _isZoomed. onCreate must read the pDisplayType argument before prepareComboView runs.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.DashBoard.DashBoard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//------------------------------------------------------------------------------------------------------
public class ComboFragmentBase extends DashboardSectionBase {

    /**
     * Root view inflated by the subclass. prepareComboView searches it, so it must be assigned
     * before that call.
     */
    protected View _root = null;
    /**
     * This fragment, captured in onCreate for the zoom listener's remove and re-add.
     */
    private  ComboFragmentBase _me;
    /**
     * Display type the combo itself was opened with, read from pDisplayType. Mini or medium hides
     * the zoom label.
     */
    private  String _previousDisplayType;

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach. The zoom handler casts it to ListingActivity, so the host
        // must be one.
        _context = context;

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _me = this;

        // getArguments must return a bundle. getString returns null when pDisplayType is missing,
        // and the later equalsIgnoreCase call would then throw.
        final Bundle _settings = getArguments();
        _previousDisplayType = _settings.getString("pDisplayType");

    }

    /**
     * For each section of the combo's dashboard, finds views under _root tagged with that section's chart
     * type and hosts the matching chart fragment in each one.
     */
    public View prepareComboView(Bundle savedInstanceState) {

        // Loads the icon font from assets for the zoom glyph. createFromAsset throws if the file
        // is missing.
        _fontAwesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fonticon.ttf");

        // -1 takes the sections of _dashBoard; any other value those of the dashboard at
        // _sectionPos in _dashBoards, each drawn as an inner section of it.
        DashBoard comboDashBoard = _innerSectionPosForD == -1 ? DashboardFragmentBase._dashBoard
                : DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos);
        // Iterate all the section
        for (int k = 0; k < comboDashBoard.getDashboardSections().size(); k++) {

            // The tag's first field must equal this type exactly, case included, while the switch
            // below compares the lowercased type. For example, a tag "barChart,mini" pairs only
            // with a section whose type is exactly barChart.
            String cellType = comboDashBoard.getDashboardSections()
                    .get(k).getChartType();
            // For example, with _innerSectionPosForD at -1, section k 2 is sent as position 2 with
            // inner -1. From an inner caller at _sectionPos 1, it is sent as position 1 with inner
            // 2.
            int pos = _innerSectionPosForD == -1 ? k : _sectionPos;
            int inner = _innerSectionPosForD == -1 ? -1 : k;

            // Every placeholder with this type gets the same section, so two views tagged with one
            // type show that section twice.
            ArrayList<View> allViewsWithIndicatorTags = getViewsByTag((ViewGroup) _root, cellType);

            // replace the card with the framework type helper here.
            for (View dfe : allViewsWithIndicatorTags) {

                // Empty means the full display. Only a second tag field of mini or medium, in any
                // case, sets a smaller size; for example, "pieChart,Mini" gives mini, and any
                // other value stays empty.
                String _displayType = "";
                if(dfe.getTag() != null){
                    String[] tmpValues =  dfe.getTag().toString().split(",");

                    List<String> values = Arrays.asList(tmpValues);

                    if(values.size() > 1){
                        if(values.get(1) != null){
                            switch (values.get(1).toLowerCase()){
                                case "mini":{
                                    _displayType = "mini";
                                    break;
                                }
                                case "medium":{
                                    _displayType = "medium";
                                    break;
                                }
                            }
                        }
                    }
                }

                // A freshly generated id lets the show methods use this placeholder as a fragment
                // container. Each run assigns new ids.
                dfe.setId(View.generateViewId());
                String cType = comboDashBoard
                        .getDashboardSections().get(k).getChartType();

                cType = cType.toLowerCase();

                // Unknown chart types match no case and leave the placeholder empty. An inner of -1
                // marks a top-level section, as BarChartFragment checks.
                switch (cType) {
                    case "piechart":
                    {
                        DashboardFragmentBase.showPieChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "3dpiechart":
                    {
                        DashboardFragmentBase.show3DPieChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "barchart":
                    {
                        DashboardFragmentBase.showBarChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "table":
                    case "namevalue":
                    {
                        DashboardFragmentBase.showNameValueFragment(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "dashboardtable":
                    {
                        DashboardFragmentBase.showDashboardTablesFragment(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "scatterchart":
                    {
                        DashboardFragmentBase.showScatterChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "radarchart":
                    {
                        DashboardFragmentBase.showRadarChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "horizontalbarchart":
                    {
                        DashboardFragmentBase.showHorizontalBarChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "linechartgradientfill":
                    {
                        DashboardFragmentBase.showLineChartGradientFillFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                    case "linechart":
                    {
                        DashboardFragmentBase.showLineChartFragement(this.getActivity(), dfe.getId(), pos, _displayType, inner);
                        break;
                    }
                }
            }
        }

        TextView label_dashboard_zoom;

        label_dashboard_zoom = (TextView) _root.findViewById(R.id.tv_zoom);

        label_dashboard_zoom.setTypeface(_fontAwesomeFont);

        // Minus icon while zoomed, plus icon otherwise.
        if (_isZoomed) {

            label_dashboard_zoom.setText(R.string.fa_search_minus);
        }
        else {
            label_dashboard_zoom.setText(R.string.fa_search_plus);
        }

        // Hidden when the combo itself is shown mini or medium. For any other value the label
        // keeps the visibility set in the layout.
        if (_previousDisplayType.equalsIgnoreCase("mini")){
            label_dashboard_zoom.setVisibility(View.GONE);
        }else if (_previousDisplayType.equalsIgnoreCase("medium")){
            label_dashboard_zoom.setVisibility(View.GONE);
        }
        
        label_dashboard_zoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Not zoomed: the removal runs at once, so this instance is detached before
                // ListingActivity re-adds it. addFragement gets the old value false, and the flag
                // is set afterwards.
                if (_isZoomed == false) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(_me);
                    ft.commit();

                    fm.executePendingTransactions();

                    ListingActivity listingActivity = (ListingActivity) _context;

                    listingActivity.addFragement(_me, _isZoomed);

                    _isZoomed = true;
                } else {
                    // Zoomed: the handler delegates to the activity's back press and clears the
                    // flag for the next tap.
                    ListingActivity listingActivity = (ListingActivity) _context;
                    listingActivity.onBackPressed();

                    _isZoomed = false;

                }
            }
        });

        return _root;
    }

    /**
     * Depth-first search below root; root's own tag is not checked. A child group's matches are
     * added before the group itself, so nested hits come ahead of their container.
     */
    private ArrayList<View> getViewsByTag(ViewGroup root, String chartType) {
        ArrayList<View> _views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                _views.addAll(getViewsByTag((ViewGroup) child, chartType));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null) {
                // split returns at least one element even for an empty tag, so get(0) never
                // throws. For example, tag "piechart,medium" yields first field "piechart", which
                // matches chartType "piechart".
                String[] tmpValues = tagObj.toString().split(",");

                List<String> values = Arrays.asList(tmpValues);

                if (values.get(0) != null) {

                    if (values.get(0).equals(chartType)) {
                        _views.add(child);
                    }
                }
            }
        }
        return _views;
    }
}
