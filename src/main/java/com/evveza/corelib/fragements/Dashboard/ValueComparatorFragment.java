/*
 * Renders a dashboard section as a column of value-versus-target cells, one per main header of the
 * section picked from DashboardFragmentBase's static data. For each cell it shows the header, the
 * matching sub-header and the first detail cell as the completed value. A display-only slider is
 * filled from the first two detail cells. _me is set in onCreate before onCreateView wires the
 * listeners that use it: the zoom glyph removes and re-adds this same instance through
 * ListingActivity, and tapping a cell loads the dashboard of _callerTemplateId.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evveza.corelib.activity.ListingActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.DashBoard.DashBoardSection;

/**
 * Dashboard Dynamic Layout Generator
 *
 */
public class ValueComparatorFragment extends DashboardSectionBase 
{

    /**
     * Lets the anonymous listeners hand this fragment to the transaction and ListingActivity; it
     * is null until onCreate runs.
     */
    private ValueComparatorFragment _me;

    /**
     * Default constructor
     */
    public ValueComparatorFragment()
    {

    }

    @Override
    public void onAttach(Context activity)
    {
        // Set before super.onAttach so onCreateView can read resources through it; the zoom
        // listener casts it to ListingActivity, which throws ClassCastException for any other
        // activity.
        _context = activity;
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _me = this;
    }

    /**
     * Builds one value comparator cell per main header of the section
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        ListingActivity.setHeaderBar(this);

        // attachToRoot is false because the fragment manager attaches the returned view; the cells
        // are added to this root, so it must be a ViewGroup.
        ViewGroup rootViewGroup = (ViewGroup) inflater.inflate(R.layout.dashboard_value_comparator, container, false);

        // -1 takes the section at _sectionPos of the shared dashboard; any other value picks an
        // inner section of the dashboard at _sectionPos in _dashBoards.
        DashBoardSection dashboardSectionModel = _innerSectionPosForD == -1 ? DashboardFragmentBase._dashBoard.getDashboardSections().get(_sectionPos)
                : DashboardFragmentBase._dashBoards.getDashboard().get(_sectionPos).getDashboardSections().get(_innerSectionPosForD);
        
        // This is the zoom toggle: it shows a minus glyph when zoomed and a plus otherwise.
        final TextView btnClose = (TextView) rootViewGroup.findViewById(R.id.tv_zoom);
        btnClose.setTypeface(_fontAwesomeFont);
        if (_isZoomed)
            btnClose.setText(R.string.fa_search_minus);
        else
            btnClose.setText(R.string.fa_search_plus);

        TextView txtHeader = (TextView) rootViewGroup.findViewById(R.id.dashboard_title);
        TextView txtSubtitle = (TextView) rootViewGroup.findViewById(R.id.dashboard_subtitle);

        txtHeader.setText(dashboardSectionModel.getTitle());
        txtSubtitle.setText(dashboardSectionModel.getSubTitle());

        // Set the Color to Chart, Config set into resources/values
        String[] colors = _context.getResources().getStringArray(R.array.color);
        // Color.parseColor throws IllegalArgumentException on an unparseable entry. chartColors is
        // appended to, not replaced, so each onCreateView adds the whole array again.
        for (String color : colors)
        {
            // Parse the color string into an int
            int iColor = Color.parseColor(color);

            // Add it
            chartColors.add(iColor);
        }

        // Sub-headers and detail rows are matched by the same index i and skipped when their lists
        // are shorter, so with 3 headers and 2 detail rows the third cell's value and slider stay
        // unset. With no headers the loop never runs, the titles stay visible and the zoom glyph
        // gets no listener.
        for (int i = 0; i < dashboardSectionModel.getDashboardMainHeaders().size(); i++)
        {
            ViewGroup vgCell = (ViewGroup) inflater.inflate(R.layout.dashboard_value_comparator_cell, null, false);

            TextView iconTarget = (TextView) vgCell.findViewById(R.id.tv_TargetIcon);
            iconTarget.setTypeface(_fontAwesomeFont);

            if (dashboardSectionModel.getDashboardDetails().size() > 0
                    && dashboardSectionModel.getDashboardDetails().get(0).size() > 2)
            {
                // For getting the icon
                String iconCodeHex = "\\u" + dashboardSectionModel.getDashboardDetails().get(0).get(2).getCellData();
            }
            
            SeekBar seekBarTargetValueSlider = (SeekBar) vgCell.findViewById(R.id.seekBarTargetValueSlider);
            
            // Consume touches so the slider is display-only
            seekBarTargetValueSlider.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            });

            TextView tvTargetName = (TextView) vgCell.findViewById(R.id.tv_TargetName);
            TextView tvCompletedTodayValue = (TextView) vgCell.findViewById(R.id.tv_CompletedTodayValue);
            TextView tvCompletedTodayName = (TextView) vgCell.findViewById(R.id.tv_CompletedTodayName);

            LinearLayout mainLayout = (LinearLayout) vgCell.findViewById(R.id.ll_mainLayout);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0)
                {
                    loadDashBoard(DashboardFragmentBase._callerTemplateId, "", "", 0, 0 );
                }
            });

            // The visibility chosen here is overridden later in the same iteration, where all
            // three views are hidden.
            if (_displayType.equalsIgnoreCase("mini"))
            {
                btnClose.setVisibility(TextView.GONE);
                txtSubtitle.setVisibility(TextView.GONE);
                txtHeader.setVisibility(TextView.GONE);

            }
            else if (_displayType.equalsIgnoreCase("medium"))
            {
                btnClose.setVisibility(TextView.GONE);
                txtSubtitle.setVisibility(TextView.GONE);
            }
            else
            {
                txtSubtitle.setVisibility(TextView.VISIBLE);
            }
            
            xData = dashboardSectionModel.getDashboardMainHeaders();
            tvCompletedTodayName.setText(xData.get(i).getHeader());

            if (i < dashboardSectionModel.get_dashboardSubHeaders().size())
            {
                tvTargetName.setText(dashboardSectionModel.get_dashboardSubHeaders().get(i).getSubHeader());
            }

            if (i < dashboardSectionModel.getDashboardDetails().size())
            {
                // Row i needs at least two integer cells: index 0 is the completed value and index
                // 1 the maximum. Integer.parseInt throws NumberFormatException on text such as
                // "7.5".
                yData = dashboardSectionModel.getDashboardDetails().get(i);
                tvCompletedTodayValue.setText(yData.get(0).getCellData());
                // For example, completed "7" with maximum "10" fills 70% of the bar; "12" of "10"
                // is clamped to a full bar, while the text still shows 12.
                seekBarTargetValueSlider.setProgress(0);
                seekBarTargetValueSlider.setMax(Integer.parseInt(yData.get(1).getCellData()));
                seekBarTargetValueSlider.setProgress(Integer.parseInt(yData.get(0).getCellData()));

            }

            GradientDrawable progressShape = new GradientDrawable();
            progressShape.setShape(GradientDrawable.OVAL);
            progressShape.setColor(ContextCompat.getColor(_context, R.color.documentCount));

            // Every iteration sets a listener on the same zoom view, and each call replaces the
            // one before.
            btnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (!_isZoomed)
                    {

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.remove(_me);
                        ft.commit();

                        // The removal must finish before addFragement re-adds the same instance,
                        // because FragmentManager throws for a fragment that is still added.
                        // addFragement receives _isZoomed while it is still false.
                        fm.executePendingTransactions();

                        ((ListingActivity) _context).addFragement(_me, _isZoomed);

                        _isZoomed = true;
                    }
                    else
                    {
                        ((ListingActivity) _context).onBackPressed();
                        // Unzooming goes through the activity's back handling, then clears the
                        // flag so the next tap zooms again.
                        _isZoomed = false;
                    }

                }
            });
            
            LinearLayout.LayoutParams rparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // These run on every iteration, so zoom toggle, title and subtitle end hidden once at
            // least one cell exists.
            btnClose.setVisibility(TextView.GONE);
            txtHeader.setVisibility(TextView.GONE);
            txtSubtitle.setVisibility(TextView.GONE);
            // setMargins takes pixels, not density-independent units.
            rparams.setMargins(5, 5, 5, 5);
            vgCell.setLayoutParams(rparams);

            rootViewGroup.addView(vgCell);

        }

        return rootViewGroup;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        super.onActivityCreated(savedInstanceState);
    }

}
