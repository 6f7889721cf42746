/*
 * These tests check the dashboards of the main menu against the server's seed cases.
 * openDashboards signs in, taps the Dashboard tile and waits for DashBoardFragmentF; openTile then
 * shows one dashboard in the lower part of the screen. Charts are found by walking the view tree
 * and are keyed by the title of their section. Their contents are read from Chart's private mData
 * by reflection and written as the x labels followed by each data set's values cut to integers, so
 * each assertion compares one string. The expected numbers follow from the four cases listed in
 * the class comment.
 */
package com.evveza.corelib.fragements.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The dashboards of the main menu, drawn from the server's data (the seed cases of FIELD1:
 * LN1001 B1/TW/DPD 45, LN1002 B2/PL/75, LN1003 B0/HL/5 in Mumbai, LN1004 B3/TW/88), zoomed and
 * drilled into.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1400dp")
public class DashboardJobTest extends WithStubServer {
    /** Taps the main menu's tile with this label. */
    public static void tapMenu(Activity home, String label) {
        // Each cell is built from the adapter and matched by its shown texts, so a tile is found
        // even when it is not laid out.
        GridView grid = (GridView) home.findViewById(R.id.gv_main_menu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (texts(cell).contains(label)) {
                grid.performItemClick(cell, i, grid.getItemIdAtPosition(i));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no menu " + label);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View v) {
        // Walks depth-first; a view that is not VISIBLE (INVISIBLE or GONE) drops its whole
        // subtree, so hidden texts are never reported.
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE)
            return out;
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static FragmentActivity openDashboards() {
        AppDriver.grantPermissions();
        AppDriver app = new AppDriver(server);
        final FragmentActivity home = (FragmentActivity) app.signIn("FIELD1", "Field@2026");
        tapMenu(home, "Dashboard");
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the dashboard fragment, because tiles added before it is shown would
                // not be found.
                return AppDriver.shownFragment(home) instanceof DashBoardFragmentF;
            }
        });
        return home;
    }

    /** Taps the tile of dashboard i; its dashboard fills the lower part. */
    static ViewGroup openTile(FragmentActivity home, int i) {
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.ll_charts);
        ((ViewGroup) tiles.getChildAt(i)).getChildAt(1).performClick();
        AppDriver.idle();
        return (ViewGroup) home.findViewById(R.id.ll_dashDmain);
    }

    /** The charts under a view by the title of their section. */
    static Map<String, Chart<?>> charts(View v, Map<String, Chart<?>> out) {
        // From each chart it climbs to the nearest ancestor whose subtree holds a dashboard_title,
        // and uses that title as the key; a later chart under the same title replaces an earlier
        // one, and the LinkedHashMap keeps the order in which charts were found.
        if (v instanceof Chart) {
            View section = v;
            while (section.findViewById(R.id.dashboard_title) == null)
                section = (View) section.getParent();
            out.put(((TextView) section.findViewById(R.id.dashboard_title)).getText().toString(), (Chart<?>) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                charts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** What a chart holds: its x labels, then the values of each data set. */
    static String data(Chart<?> chart) throws Exception {
        // The chart's data is kept in a private field, so it is read by reflection.
        Field field = Chart.class.getDeclaredField("mData");
        field.setAccessible(true);
        ChartData<?> data = (ChartData<?>) field.get(chart);
        StringBuilder text = new StringBuilder(data.getXVals().toString());
        for (DataSet<?> set : data.getDataSets()) {
            List<Integer> values = new ArrayList<Integer>();
            for (Entry e : set.getYVals())
                values.add((int) e.getVal());
            text.append(' ').append(values);
        }
        return text.toString();
    }

    /** A tap where the finger goes down and up at one point of the view. */
    static void tap(View v, float x, float y) {
        // Down and up share a point and a start time, with the up 50 ms later; x and y are in the
        // view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.idle();
    }

    @Test
    public void dashboardsFromTheMenuZoomAndDrillDown() throws Exception {
        final FragmentActivity home = openDashboards();
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.ll_charts);
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < tiles.getChildCount(); i++)
            headers.add(texts(((ViewGroup) tiles.getChildAt(i)).getChildAt(2)).get(0));
        assertEquals("[Portfolio, Ageing, Team, Combined]", headers.toString());
        String[] names = {"portfolio", "ageing", "team", "combined"};
        // The tiles are opened from last to first, so the Portfolio dashboard (tile 0) is the one
        // shown afterwards, and its "Cases by bucket" chart is the one used below.
        for (int i = tiles.getChildCount() - 1; i >= 0; i--) {
            openTile(home, i);
            assertEquals(headers.get(i), ((TextView) home.findViewById(R.id.tv_dash_frag_title)).getText().toString());
            AppDriver.screenshot(home, "dashboard-" + names[i]);
        }

        // the bar chart of the portfolio fills the screen, and goes back
        Chart<?> bars = charts(home.findViewById(R.id.ll_dashDmain), new LinkedHashMap<String, Chart<?>>()).get("Cases by bucket");
        ((View) bars.getParent()).findViewById(R.id.tv_zoom).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof BarChartFragment);
        AppDriver.screenshot(home, "dashboard-zoomed");
        // The zoomed fragment's own zoom control returns to the dashboard.
        AppDriver.shownFragment(home).getView().findViewById(R.id.tv_zoom).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof DashBoardFragmentF);

        // a tap on the bar of bucket B1 asks the server for its cases by product
        bars = charts(home.findViewById(R.id.ll_dashDmain), new LinkedHashMap<String, Chart<?>>()).get("Cases by bucket");
        AppDriver.screenshot(home, "dashboard-portfolio");
        // Per the test's comment, this point of the chart hits the bar of bucket B1.
        tap(bars, bars.getWidth() * 0.4f, bars.getHeight() * 0.6f);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.shownFragment(home) instanceof DashBoardFragmentA;
            }
        });
        Map<String, Chart<?>> drilled = charts(AppDriver.shownFragment(home).getView(), new LinkedHashMap<String, Chart<?>>());
        // LN1001 is the only case in B1 and its product is TW, so the drill-down shows one TW
        // case.
        assertEquals("[TW] [1]", data(drilled.get("Cases by bucket: B1")));
        AppDriver.screenshot(home, "dashboard-drilled");
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void eachChartKindDrawsTheServersNumbers() throws Exception {
        FragmentActivity home = openDashboards();
        Map<String, Chart<?>> charts = charts(openTile(home, 0), new LinkedHashMap<String, Chart<?>>());
        assertEquals("[B0, B1, B2, B3] [1, 1, 1, 1]", data(charts.get("Cases by bucket")));
        // B0 is LN1003 with no overdue; the other three give 6400 + 16200 + 7500 = 30100, which is
        // also the slider's maximum below.
        assertEquals("[B0, B1, B2, B3] [0, 6400, 16200, 7500]", data(charts.get("Overdue by bucket")));
        // TW counts 2 because LN1001 and LN1004 share it.
        assertEquals("[HL, PL, TW] [1, 1, 2]", data(charts.get("Cases by product")));
        // The second data set, the collected amounts, is all zero.
        assertEquals("[B0, B1, B2, B3] [0, 6400, 16200, 7500] [0, 0, 0, 0]", data(charts.get("Overdue and collected")));

        charts = charts(openTile(home, 1), new LinkedHashMap<String, Chart<?>>());
        // The x labels are the cases' days past due, in ascending order.
        assertEquals("[5, 45, 75, 88] [0, 6400, 16200, 7500]", data(charts.get("Overdue by days past due")));
        assertEquals("[5, 45, 75, 88] [1, 1, 1, 1]", data(charts.get("Cases by days past due")));
        assertEquals("[5, 45, 75, 88] [21000, 3200, 5400, 2500]", data(charts.get("EMI by days past due")));
        assertEquals("[MUMBAI, NASIK, PUNE] [1, 1, 2] [1, 1, 2]", data(charts.get("Cases by city")));

        // value comparator, table with totals, name-value
        ViewGroup team = openTile(home, 2);
        SeekBar slider = (SeekBar) team.findViewById(R.id.seekBarTargetValueSlider);
        assertEquals(30100, slider.getMax());
        assertEquals(0, slider.getProgress());
        List<String> table = new ArrayList<String>();
        for (String cell : texts(team.findViewById(R.id.table)))
            table.add(cell.trim());
        // Cells are sorted so the check does not depend on the table's layout order; the two empty
        // cells sort first.
        java.util.Collections.sort(table);
        // header row B0..B3 and Total; the row Pending 1 1 1 1 and its total 4; the row of column totals
        assertEquals("[, , 1, 1, 1, 1, 1, 1, 1, 1, 4, B0, B1, B2, B3, Pending, Total, Total]", table.toString());
        // on this dense screen a column is as wide in dp (70) as on any other
        ViewGroup grid = (ViewGroup) team.findViewById(R.id.table);
        List<Integer> widths = new ArrayList<Integer>();
        for (int i = 0; i < grid.getChildCount(); i++)
            for (String cell : texts(grid.getChildAt(i)))
                if (cell.trim().equals("B0"))
                    widths.add(grid.getChildAt(i).getWidth());
        // At xhdpi one dp is two pixels, so the column of 70 dp is 140 px wide.
        assertEquals("[140]", widths.toString());
        List<String> shown = texts(team);
        assertEquals("[Pending, 4]", texts(team.findViewById(R.id.main_ll)).toString());
        assertTrue(shown.containsAll(java.util.Arrays.asList("FIELD1", "0", "Overdue 30100")));

        // the combos draw the dashboard's sections of their kinds
        charts = charts(openTile(home, 3), new LinkedHashMap<String, Chart<?>>());
        // Keys come in the order the combined dashboard lays out its sections.
        assertEquals("[Cases by bucket, Overdue by bucket, Overdue by days past due, Cases by days past due, EMI by days past due, Cases by city]",
                charts.keySet().toString());
        assertEquals("[5, 45, 75, 88] [21000, 3200, 5400, 2500]", data(charts.get("EMI by days past due")));
    }
}
