/*
 * Builds a dashboard screen with a row of square mini charts, one per entry in the serialized
 * "dashboards" argument, and one large area that shows the selected entry. onCreateView fills
 * _charts from the dashboards list and then creates one tile per entry: an inner chart area, a
 * transparent cover that catches taps, and a bottom title strip. The title strips and their text
 * views go into mView and mTextViews at the same index as their entry in _charts. A tap updates
 * the heading, recolours the strips and posts a UiUpdate that redraws the large area through
 * showEnlargeChart. Each time the view is created, the first entry is shown enlarged and
 * highlighted.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evveza.corelib.activity.R;
import com.evveza.corelib.model.DashBoard.DashBoard;
import com.evveza.corelib.model.DashBoard.DashBoards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashBoardFragmentF extends DashboardFragmentBase {

    /**
     * One descriptor per dashboard entry, in list order; an entry's position here is also its
     * index in mView, mTextViews and the dashboards list.
     */
    ArrayList<ChartStruct> _charts = new ArrayList<>();
    /**
     * Bottom title strips of the tiles, recoloured to mark which chart is selected.
     */
    ArrayList<View> mView = new ArrayList<>();
    ArrayList<TextView> mTextViews = new ArrayList<>();
    public TextView mTextView;
    private RelativeLayout mRl_chart, mRl_inner_chart, mRl_chart_cover;
    private LinearLayout ll_charts,rl_enlarge_chart;
    private RelativeLayout rl_mini_title;
    private boolean _isFirst;
    private DashBoards mDashBoards;
    public TextView tv_dash_frag_title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        _isFirst = true;
        // These lists are fields that survive when the view is torn down and rebuilt on the same
        // fragment instance; clearing them keeps the indexes aligned with the new tiles instead of
        // appending to the old ones.
        _charts.clear();
        mView.clear();
        mTextViews.clear();

        // Must hold a DashBoards under "dashboards", because fillChartsArray and the tile loop
        // both read its list.
        mDashBoards = (DashBoards) getArguments().getSerializable("dashboards");
        fillChartsArray();

        _root = inflater.inflate(R.layout.dashfrag_f_mainlayout, container, false);

        ll_charts = (LinearLayout) _root.findViewById(R.id.ll_charts);
        tv_dash_frag_title = (TextView) _root.findViewById(R.id.tv_dash_frag_title);
        // Drops any children that came from the inflated layout, so the row holds only the tiles
        // built below.
        ll_charts.removeAllViews();
        rl_enlarge_chart = (LinearLayout) _root.findViewById(R.id.ll_dashDmain);

        // Screen metrics set the tile size: a widthPixels of 1080 gives 1080/3 = 360 by integer
        // division, minus 20.5 = 339.5, truncated to 339 px per side.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;

        // each mini chart is a square a third of the screen width wide
        int width = (int) ((metrics.widthPixels / 3) - 20.5);

        for (int index = 0; index < _charts.size(); index++) {
            mRl_chart = new RelativeLayout(getContext()); // create chart relative layout
            mRl_chart.setLayoutParams(new RelativeLayout.LayoutParams(width,  width)); // set create layout params and set width,height
            mRl_chart.setTag(_charts.get(index)._chartId); // set the chart id to tag
            mRl_inner_chart = new RelativeLayout(getContext());
            mRl_inner_chart.setTag(_charts.get(index)._chartTag); // set the chart tag to inner chart tag
            rl_mini_title = new RelativeLayout(getContext());// create relative layout for mini title
            rl_mini_title.setId(View.generateViewId()); // generate the mini title id for relative align
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);// aligns the layout with parent bottom
            rl_mini_title.setLayoutParams(params);
            rl_mini_title.setBackgroundResource(R.color.subTabListBottom);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The title strip is pinned to the tile bottom, and the inner chart fills the space
            // above it, inset 20 px at the sides and 10 px at top and bottom.
            params1.addRule(RelativeLayout.ABOVE, rl_mini_title.getId());
            params1.setMargins(20, 10, 20, 10);
            mRl_inner_chart.setLayoutParams(params1);
            mRl_chart.setBackgroundResource(R.drawable.bg_section);
            mRl_chart_cover = new RelativeLayout(getContext());
            // The cover reuses the inner chart's layout params, so it spans the same area; because
            // it is added after the inner chart, it is drawn over it and receives the taps.
            mRl_chart_cover.setLayoutParams(params1);
            // Colour 0 is fully transparent, so the chart underneath stays visible.
            mRl_chart_cover.setBackgroundColor(0);
            mRl_chart_cover.bringToFront();
            mView.add(rl_mini_title);
            mTextView = new TextView(getContext());
            // The header comes from the dashboards list at the same index, which relies on _charts
            // having exactly one entry per dashboard.
            mTextView.setText(mDashBoards.getDashboard().get(index).getHeader());
            mTextView.setTextColor(getResources().getColor(R.color.black));
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            rl_mini_title.addView(mTextView);
            mTextViews.add(mTextView);
            mRl_chart.addView(mRl_inner_chart); // add inner chart layut to outer or parent layout
            mRl_chart.addView(mRl_chart_cover);
            mRl_chart.addView(rl_mini_title);
            ll_charts.addView(mRl_chart);// add chart parent layout to linear layout charts(ll_charts)
            // Captured as a final copy so each listener keeps the position of its own tile.
            final int chartPosition = index;
            mRl_chart_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position=chartPosition;
                    // Reads the inherited _dashBoards list, and changes the heading only if that
                    // list has an entry at this position.
                    if (_dashBoards.getDashboard().size() > position) {
                        tv_dash_frag_title.setText(_dashBoards.getDashboard().get(position).getHeader());
                    }
                    // Exactly one strip ends up highlighted: the tapped one gets the blue
                    // background and white text, and every other strip goes back to the default
                    // background and black text.
                    for (int i = 0; i < mView.size(); i++) {
                        if (i == position) {
                            mView.get(i).setBackgroundResource(R.color.blue_schedule_text);
                            mTextViews.get(i).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            mView.get(i).setBackgroundResource(R.color.subTabListBottom);
                            mTextViews.get(i).setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                    // Posting to the main looper defers the redraw of the large chart until this
                    // click callback has returned.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new UiUpdate(_charts.get(position), savedInstanceState, chartPosition));
                }
            });
        }
        preapreView(savedInstanceState, "DashBoardFragmentF");
        if (_isFirst) {
            // Shows the first entry enlarged, so at least one dashboard is required. With the tag
            // "1,minidefault", the large area is tagged "1".
            showEnlargeChart(0, Arrays.asList(_charts.get(0)._chartTag.split(",")).get(0));
            tv_dash_frag_title.setText(mDashBoards != null ? mDashBoards.getDashboard().get(0).getHeader() : null);
            // Marks the first strip as selected, using the same colours as the click handler.
            mView.get(0).setBackgroundResource(R.color.blue_schedule_text);
            mTextViews.get(0).setTextColor(getResources().getColor(R.color.white));
            _isFirst = false;
        }
        return _root;
    }


    /**
     * Clears the large area, tags it with the chart number, and passes the entry's template id,
     * the area, the index and an empty string to the inherited drawFragment.
     */
    private void showEnlargeChart(int index, String tag) {

        rl_enlarge_chart.removeAllViews();
        rl_enlarge_chart.setTag(tag);

        drawFragment(_dashBoards.getDashboard().get(index).getTemplateId(), rl_enlarge_chart, index, "");
    }

    /**
     * Numbers the entries from 1. Three dashboards give the tags "1,minidefault", "2,minidefault"
     * and "3,minidefault", all with the id "rl_scatteredChart".
     */
    private void fillChartsArray() {
        for (int index = 0; index < mDashBoards.getDashboard().size(); index++) {
            int step = index + 1;
            String id = Integer.toString(step);
            _charts.add(new ChartStruct("rl_scatteredChart", id+",minidefault"));
        }
    }

    /**
     * Runs on the main thread after a tile tap. It redraws the large area for the tapped position,
     * then makes the activity's support fragment manager run any pending transactions at once. Any
     * error is caught and only printed.
     */
    private class UiUpdate implements Runnable {
        private ChartStruct _chartStruct;
        private Bundle _savedInstanceState;
        private int _clickedPosition = -1;

        UiUpdate(ChartStruct chartStruct,
                 Bundle savedInstanceState, int position) {
            _chartStruct = chartStruct;
            _savedInstanceState = savedInstanceState;
            _clickedPosition = position;
        }

        @Override
        public void run() {
            try {
                // The part before the first comma becomes the large area's tag, for example "2"
                // from "2,minidefault".
                List<String> headerBackButtonList = Arrays.asList(_chartStruct._chartTag.split(","));
                showEnlargeChart(_clickedPosition, headerBackButtonList.get(0));
                getActivity().getSupportFragmentManager().executePendingTransactions();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Immutable pair: _chartId becomes the outer tile's tag and _chartTag the inner chart area's
     * tag.
     */
    class ChartStruct {
        final String _chartId;
        final String _chartTag;

        ChartStruct(String chartid, String charttag) {
            _chartId = chartid;
            _chartTag = charttag;
        }
    }
}
