/*
 * Lays out a strip of nine small chart placeholders plus one enlarged chart area, and swaps the
 * tapped chart into the enlarged area. onCreateView rebuilds the chart list and adds one sized
 * container per entry. Each container holds an inner view tagged "index,mini" and a transparent
 * overlay that catches taps. It marks the first entry as enlarged before calling preapreView from
 * DashboardFragmentBase. A tap posts UiUpdate to the main looper, which retags the enlarged area
 * with the tapped index, hides that entry in the strip, shows the rest and runs preapreView again.
 */
package com.evveza.corelib.fragements.Dashboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evveza.corelib.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DashBoardFragmentD extends DashboardFragmentBase {


    private LinearLayout ll_charts;

    /**
     * Entries pairing a container id with an "index,mini" tag. The list is cleared and refilled on
     * each onCreateView, so recreating the view does not duplicate entries.
     */
    ArrayList<ChartStruct> _charts = new ArrayList<>();

    /**
     * True only while the first container is built, so just that chart starts enlarged. UiUpdate
     * later passes the false value.
     */
    private boolean _isFirst;

    /**
     * Overwritten on every loop pass, so after the loop these refer to the last chart.
     * showEnlargeChart's first branch hides whatever mRl_chart holds at the moment it is called.
     */
    private RelativeLayout mRl_chart;
    private RelativeLayout mRl_inner_chart;

    /**
     * Enlarged chart area. Its tag is set to the chart index before preapreView runs.
     */
    private RelativeLayout rl_enlarge_chart;

    class ChartStruct{
        final String _chartId;
        final String _chartTag;

        ChartStruct(String chartId, String chartTag){
            _chartId = chartId;
            _chartTag = chartTag;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        _isFirst = true;

        _charts.clear();

        fillChartsArray();

        _root = inflater.inflate(R.layout.dashfrag_d_mainlayout, container, false);

        ll_charts = (LinearLayout) _root.findViewById(R.id.ll_charts);
        ll_charts.removeAllViews();

        rl_enlarge_chart = (RelativeLayout) _root.findViewById(R.id.rl_chart);

        for (final ChartStruct mChartStruct : _charts) {

            mRl_chart = new RelativeLayout(getContext());

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screen_height = displayMetrics.heightPixels;
            int screen_width = displayMetrics.widthPixels;

            displayMetrics = getContext().getResources().getDisplayMetrics();

            // converting pixels into dp
            int horizontal_width = (int) (screen_width / displayMetrics.density - 20.5);
            // For example, a 1080 by 1920 pixel screen at density 3.0 gives width (int)(360 -
            // 20.5) = 339 and height (int)(640 / 1.5) = 426.
            int vertical_height = (int) ((screen_height / displayMetrics.density) / 1.5);

            Log.i("ScreenWidthHeight", horizontal_width + " " + vertical_height);

            RelativeLayout.LayoutParams mRL_LayoutParms = new RelativeLayout.LayoutParams(horizontal_width, vertical_height);
            mRl_chart.setLayoutParams(mRL_LayoutParms);
            // This outer tag is the chart id, which showEnlargeChart compares to decide which
            // strip entry to hide.
            mRl_chart.setTag(mChartStruct._chartId);

            mRl_inner_chart = new RelativeLayout(getContext());
            // Inner tag, such as "2,mini", carries the chart index and the mini size.
            mRl_inner_chart.setTag(mChartStruct._chartTag);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The same params object, with 10 on every side, is reused for the overlay below.
            params.setMargins(10, 10, 10, 10);
            mRl_inner_chart.setLayoutParams(params);
            mRl_inner_chart.setBackgroundResource(R.drawable.bg_section);

            // The overlay is added after the inner view, so it sits on top and receives taps
            // instead of the chart beneath.
            RelativeLayout imageView = new RelativeLayout(getContext());

            imageView.setLayoutParams(params);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting to the main looper runs the swap after the current click dispatch
                    // finishes.
                    new Handler(Looper.getMainLooper()).post(new UiUpdate(mChartStruct, savedInstanceState));
                }
            });

            mRl_chart.addView(mRl_inner_chart);
            mRl_chart.addView(imageView);
            ll_charts.addView(mRl_chart);

            // Only the first entry gets here, calling showEnlargeChart(true, ..., "0",
            // "rl_pieChart") while mRl_chart is that entry's container.
            if (_isFirst) {
                List<String> values = Arrays.asList(mChartStruct._chartTag.split(","));
                showEnlargeChart(_isFirst, savedInstanceState, values.get(0), mChartStruct._chartId);
                _isFirst = false;
            }
        }

        // Runs after the enlarged area has its tag and the strip is built.
        preapreView(savedInstanceState, "");
        return _root;
    }

    /**
     * Carries one chart entry and the saved state, so the posted swap knows which chart to
     * enlarge.
     */
    private class UiUpdate implements Runnable {

        private ChartStruct _chartStruct;
        private Bundle _savedInstanceState;

        UiUpdate(ChartStruct chartStruct, Bundle savedInstanceState) {
            _chartStruct = chartStruct;
            _savedInstanceState = savedInstanceState;
        }

        @Override
        public void run() {

            try {
                List<String> values = Arrays.asList(_chartStruct._chartTag.split(","));
                // _isFirst is false by now, so this takes the branch that updates the strip.
                // executePendingTransactions then runs queued fragment transactions immediately.
                // Any Throwable is printed and swallowed.
                showEnlargeChart(_isFirst, _savedInstanceState, values.get(0), _chartStruct._chartId);
                getActivity().getSupportFragmentManager().executePendingTransactions();
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tag is the chart index for the enlarged area. The chartTag parameter receives the container
     * id that is matched against strip tags.
     */
    private void showEnlargeChart(boolean isFirst, Bundle savedInstanceState, String tag, String chartTag) {

        // This branch skips preapreView, because onCreateView calls it after the loop.
        if (isFirst) {
            rl_enlarge_chart.removeAllViews();
            rl_enlarge_chart.setTag(tag);

            mRl_chart.setVisibility(View.GONE);
        } else {
            rl_enlarge_chart.removeAllViews();
            rl_enlarge_chart.setTag(tag);

            // Every strip child carries a chart id tag, so getTag() is not null here. The tapped
            // id is hidden and all others are shown; for example, tapping rl_barChart hides the
            // third entry.
            for (int i = 0; i < ll_charts.getChildCount(); i++) {
                if (!ll_charts.getChildAt(i).getTag().equals(chartTag)) {
                    ll_charts.getChildAt(i).setVisibility(View.VISIBLE);
                }else{
                    ll_charts.getChildAt(i).setVisibility(View.GONE);
                }
            }

            preapreView(savedInstanceState,"");
        }
    }

    /**
     * Nine entries in fixed order. The tag's first field, 0 to 8, is the chart index, and every
     * entry uses the mini size.
     */
    private void fillChartsArray(){
        _charts.add(new ChartStruct("rl_pieChart", "0,mini"));
        _charts.add(new ChartStruct("rl_scatteredChart", "1,mini"));
        _charts.add(new ChartStruct("rl_barChart", "2,mini"));
        _charts.add(new ChartStruct("rl_lineChart", "3,mini"));
        _charts.add(new ChartStruct("rl_radarChart", "4,mini"));
        _charts.add(new ChartStruct("rl_horizontalbarchart", "5,mini"));
        _charts.add(new ChartStruct("rl_3dpiechart","6,mini"));
        _charts.add(new ChartStruct("rl_linechartgradientfill","7,mini"));
        _charts.add(new ChartStruct("rl_table","8,mini"));
    }
}
