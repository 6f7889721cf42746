package com.evveza.corelib.fragements;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.evveza.corelib.AppDriver;
import com.evveza.corelib.activity.R;

import java.util.ArrayList;
import java.util.List;

/** The work list as its user works it: opened from the main menu, read card by card, wheels turned and dates picked. */
final class WorkListScreen {

    private WorkListScreen() {
    }

    /** Signs in as the field user and taps "My Cases" on the main menu. */
    static FragmentActivity openMyCases(AppDriver app) {
        AppDriver.grantPermissions();
        FragmentActivity home = (FragmentActivity) app.signIn("FIELD1", "Field@2026");
        GridView menus = (GridView) home.findViewById(R.id.gv_main_menu);
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof ListingFragement);
        return home;
    }

    /** The customer names on the cards, top to bottom. */
    static List<String> names(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        AppDriver.idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewWithTag("tv_name")).getText().toString());
        }
        return names;
    }

    static View card(Activity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        AppDriver.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewWithTag("tv_name")).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + name);
    }

    static String text(View card, String tag) {
        return ((TextView) card.findViewWithTag(tag)).getText().toString();
    }

    /** Labels of the filter chips shown above the list. */
    static List<String> chips(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.filter_options_gv);
        AppDriver.idle();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_filter_indicator)).getText().toString());
        }
        return labels;
    }

    static void removeChip(Activity activity, String label) {
        GridView grid = (GridView) activity.findViewById(R.id.filter_options_gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_filter_indicator)).getText().toString())) {
                grid.getChildAt(i).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /** Taps the sort or filter icon, turns the wheel of the dialog it opens to the item and taps it. */
    static void chooseOnWheel(Activity activity, int iconId, int item) {
        activity.findViewById(iconId).performClick();
        AppDriver.idle();
        WheelPicker wheel = (WheelPicker) AppDriver.latestDialog().findViewById(R.id.main_wheel);
        float y = wheel.getHeight() / 2f;
        if (item > 0) {
            // drag upwards until the wanted item sits in the middle (a drag, not a tap: past 30 px)
            touch(wheel, MotionEvent.ACTION_DOWN, y);
            float moved = 0;
            while (!(wheel.getCurrentItemPosition() == item && moved > 30)) {
                moved += 5;
                touch(wheel, MotionEvent.ACTION_MOVE, y - moved);
            }
            touch(wheel, MotionEvent.ACTION_UP, y - moved);
        }
        touch(wheel, MotionEvent.ACTION_DOWN, y);
        touch(wheel, MotionEvent.ACTION_UP, y);
        AppDriver.idle();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    /** The dialog on top (a filter's form or list). */
    static AlertDialog dialog() {
        return (AlertDialog) AppDriver.latestDialog();
    }

    /** The views the dialog's own layout holds (its custom view). */
    static ViewGroup form(AlertDialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
    }

    /** Taps a date field and picks the day on the date picker it opens. */
    static void pickDate(View field, int year, int month, int day) {
        Dialog under = AppDriver.latestDialog();
        field.performClick();
        AppDriver.idle();
        DatePickerDialog picker = (DatePickerDialog) AppDriver.latestDialog();
        assertTrue(picker != under);
        picker.getDatePicker().updateDate(year, month - 1, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }
}
