/*
 * Drives the work list through the WorkListScreen helpers under Robolectric and checks which
 * customer cards show after each search, sort or filter. Each test signs in and opens My Cases
 * with openMyCases, then uses chooseOnWheel to open a sort or a filter and, for a filter, range,
 * choose or dates to fill the dialog it leaves on top, so the wheel step must come first. Order is
 * checked with names where it matters and with shown where only membership does. ALL is the full
 * set of four customers, and each chip removal is checked against what stays.
 */
package com.evveza.corelib.fragements;

import static com.evveza.corelib.fragements.WorkListScreen.card;
import static com.evveza.corelib.fragements.WorkListScreen.chips;
import static com.evveza.corelib.fragements.WorkListScreen.chooseOnWheel;
import static com.evveza.corelib.fragements.WorkListScreen.dialog;
import static com.evveza.corelib.fragements.WorkListScreen.form;
import static com.evveza.corelib.fragements.WorkListScreen.names;
import static com.evveza.corelib.fragements.WorkListScreen.ok;
import static com.evveza.corelib.fragements.WorkListScreen.openMyCases;
import static com.evveza.corelib.fragements.WorkListScreen.pickDate;
import static com.evveza.corelib.fragements.WorkListScreen.removeChip;
import static com.evveza.corelib.fragements.WorkListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/** The work list built from the list configuration and the cases; search, sort and filters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class WorkListTest extends WithStubServer {
    // wheel items: sort on Customer, Overdue, Next visit; filter on Overdue, Bucket, Next visit, Next due, Tag
    static final int SORT_CUSTOMER = 0, SORT_OVERDUE = 1;
    /**
     * These are wheel positions: chooseOnWheel drags until getCurrentItemPosition equals the
     * index, while 0 needs no drag and only taps the middle item.
     */
    static final int FILTER_OVERDUE = 0, FILTER_BUCKET = 1, FILTER_NEXT_VISIT = 2, FILTER_NEXT_DUE = 3, FILTER_TAG = 4;

    /**
     * The expectations ignore order and collapse duplicate names.
     */
    static HashSet<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    /**
     * Turns the visible names into a set, so filter results compare without depending on the sort
     * in force.
     */
    static HashSet<String> shown(FragmentActivity home) {
        return new HashSet<String>(names(home));
    }

    static final HashSet<String> ALL = set("RAVI KUMAR", "MEERA JOSHI", "SURESH NAIK", "LATA SHETTY");

    /** Types a range into the range dialog of a filter and taps OK. */
    static void range(String from, String to) {
        // The dialog on top must be the range form, so this runs straight after chooseOnWheel; the
        // form's first two children are the from and to fields.
        AlertDialog dialog = dialog();
        ((EditText) form(dialog).getChildAt(0)).setText(from);
        ((EditText) form(dialog).getChildAt(1)).setText(to);
        ok(dialog);
    }

    /** Taps the rows of a list dialog (the list filter's values or the tags) and OK. */
    static void choose(String... values) {
        AlertDialog dialog = dialog();
        // Only rows already laid out are counted by getChildCount, so a value scrolled out of view
        // would not be tapped and no error would say so.
        ListView rows = (ListView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A tag row is itself a CheckBox; a list-filter row holds its text in cb_selector or,
            // failing that, lv_items_listtype_filter, and is tapped through its
            // ll_items_listtype_filter layout.
            TextView value = row instanceof CheckBox ? (TextView) row : (TextView) (row.findViewById(R.id.cb_selector) != null
                    ? row.findViewById(R.id.cb_selector) : row.findViewById(R.id.lv_items_listtype_filter));
            // Values that match no row are skipped without failing.
            if (Arrays.asList(values).contains(value.getText().toString())) {
                (value instanceof CheckBox ? value : row.findViewById(R.id.ll_items_listtype_filter)).performClick();
            }
        }
        ok(dialog);
    }

    /** Picks both ends of a date range on the dialog's two date fields and taps OK. */
    static void dates(Calendar from, Calendar to) {
        AlertDialog dialog = dialog();
        // Calendar months count from 0 and pickDate subtracts 1, so February goes 1, then 2, then
        // back to 1 for updateDate.
        pickDate(form(dialog).getChildAt(0), from.get(Calendar.YEAR), from.get(Calendar.MONTH) + 1, from.get(Calendar.DAY_OF_MONTH));
        pickDate(form(dialog).getChildAt(1), to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH));
        ok(dialog);
    }

    /**
     * Takes a month counted from 1; the time of day stays as it was when the Calendar was made.
     */
    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        return c;
    }

    @Test
    public void theCasesShowAsCardsThatAreSearchedSortedAndFiltered() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        assertEquals("My Cases", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        // the list's default sort, overdue, orders it before any sort is picked
        assertEquals(Arrays.asList("SURESH NAIK", "RAVI KUMAR", "LATA SHETTY", "MEERA JOSHI"), names(home));
        View ravi = card(home, "RAVI KUMAR");
        assertEquals(Arrays.asList("LN1001", "6,400.00", "B1", "Priority"),
                Arrays.asList(text(ravi, "tv_lano"), text(ravi, "tv_overdue"), text(ravi, "tv_bucket"), text(ravi, "tv_tag")));
        assertEquals("Loan no", text(ravi, "tv_lanoLABEL"));
        AppDriver.screenshot(home, "worklist");

        EditText search = (EditText) home.findViewById(R.id.et_search);
        // The search matches regardless of case: "meera" finds MEERA JOSHI only.
        search.setText("meera");
        AppDriver.idle();
        assertEquals(Arrays.asList("MEERA JOSHI"), names(home));
        home.findViewById(R.id.searchclose).performClick();
        AppDriver.idle();
        assertEquals(ALL, shown(home));

        // overdue is a number: 0 < 6400 < 7500 < 16200 (as text 16200 would come before 6400)
        chooseOnWheel(home, R.id.sort, SORT_OVERDUE);
        assertEquals(Arrays.asList("SURESH NAIK", "RAVI KUMAR", "LATA SHETTY", "MEERA JOSHI"), names(home));
        // Choosing the same sort again reverses it.
        chooseOnWheel(home, R.id.sort, SORT_OVERDUE);
        assertEquals(Arrays.asList("MEERA JOSHI", "LATA SHETTY", "RAVI KUMAR", "SURESH NAIK"), names(home));
        chooseOnWheel(home, R.id.sort, SORT_CUSTOMER);
        assertEquals(Arrays.asList("LATA SHETTY", "MEERA JOSHI", "RAVI KUMAR", "SURESH NAIK"), names(home));

        home.findViewById(R.id.filter).performClick();
        AppDriver.idle();
        AppDriver.screenshot(AppDriver.latestDialog(), "worklist-filter-wheel");
        // The wheel dialog is closed only so that the next chooseOnWheel starts from the list.
        AppDriver.latestDialog().findViewById(R.id.iv_close).performClick();
        chooseOnWheel(home, R.id.filter, FILTER_OVERDUE);
        AppDriver.screenshot(dialog(), "worklist-filter-range");
        // With overdue 0, 6400, 7500 and 16200, the range 5000 to 10000 keeps RAVI KUMAR at 6400
        // and LATA SHETTY at 7500.
        range("5000", "10000");
        assertEquals(set("LATA SHETTY", "RAVI KUMAR"), shown(home));
        assertEquals(Arrays.asList("Overdue"), chips(home));
        AppDriver.screenshot(home, "worklist-filtered");
        removeChip(home, "Overdue");
        assertEquals(ALL, shown(home));
        assertEquals(0, chips(home).size());
    }

    @Test
    public void eachFilterKindNarrowsTheListAndItsChipRestoresIt() {
        FragmentActivity home = openMyCases(new AppDriver(server));

        // list: the values found on the cards; choosing again replaces the first choice
        chooseOnWheel(home, R.id.filter, FILTER_BUCKET);
        choose("B1", "B2");
        assertEquals(set("RAVI KUMAR", "MEERA JOSHI"), shown(home));
        chooseOnWheel(home, R.id.filter, FILTER_BUCKET);
        // A second bucket choice replaces the first rather than adding to it: B2 alone leaves
        // MEERA JOSHI, and the Bucket chip is still the only one.
        choose("B2");
        assertEquals(set("MEERA JOSHI"), shown(home));
        assertEquals(Arrays.asList("Bucket"), chips(home));
        removeChip(home, "Bucket");
        assertEquals(ALL, shown(home));

        // date: a list field holding dd/MM/yyyy
        chooseOnWheel(home, R.id.filter, FILTER_NEXT_DUE);
        // Only SURESH NAIK's next due date falls within February 2027.
        dates(day(2027, 2, 1), day(2027, 2, 28));
        assertEquals(set("SURESH NAIK"), shown(home));
        removeChip(home, "Next due");
        assertEquals(ALL, shown(home));

        // tag: the master's tags
        chooseOnWheel(home, R.id.filter, FILTER_TAG);
        // RAVI KUMAR is the one card tagged Priority, as the first test reads on his card.
        choose("Priority");
        assertEquals(set("RAVI KUMAR"), shown(home));
        removeChip(home, "Tag");

        // schedule: the visit planned on the card, ten days from now for Lata
        Calendar visit = Calendar.getInstance();
        visit.add(Calendar.DAY_OF_MONTH, 10);
        // Picking the date opens a time picker next, which is confirmed as it stands.
        pickDate(card(home, "LATA SHETTY").findViewWithTag("tv_date_time"),
                visit.get(Calendar.YEAR), visit.get(Calendar.MONTH) + 1, visit.get(Calendar.DAY_OF_MONTH));
        ((TimePickerDialog) AppDriver.latestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        chooseOnWheel(home, R.id.filter, FILTER_NEXT_VISIT);
        // The same day at both ends makes a one-day window holding Lata's planned visit.
        dates(visit, visit);
        assertEquals(set("LATA SHETTY"), shown(home));
        removeChip(home, "Next visit");
        assertEquals(ALL, shown(home));
    }

    @Test
    public void filtersAddUpAndStayWithTheListWhenItIsOpenedAgain() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        chooseOnWheel(home, R.id.filter, FILTER_OVERDUE);
        // The range 5000 to 20000 drops only SURESH NAIK, whose overdue is 0.
        range("5000", "20000");
        assertEquals(set("RAVI KUMAR", "LATA SHETTY", "MEERA JOSHI"), shown(home));
        chooseOnWheel(home, R.id.filter, FILTER_BUCKET);
        // Filters combine: of the three customers the overdue range left, MEERA JOSHI's bucket,
        // B2, is not chosen, so two remain.
        choose("B1", "B3", "B0");
        assertEquals(set("RAVI KUMAR", "LATA SHETTY"), shown(home));

        // Going home and opening the first menu item again must bring back both chips, in the
        // order they were added, and the same result.
        shadowOf(home).clickMenuItem(R.id.action_main_menu_home);
        AppDriver.idle();
        GridView menus = (GridView) home.findViewById(R.id.gv_main_menu);
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        AppDriver.idle();
        assertEquals(Arrays.asList("Overdue", "Bucket"), chips(home));
        assertEquals(set("RAVI KUMAR", "LATA SHETTY"), shown(home));

        // Removing one chip drops only its filter, so the overdue range alone leaves three
        // customers.
        removeChip(home, "Bucket");
        assertEquals(set("RAVI KUMAR", "LATA SHETTY", "MEERA JOSHI"), shown(home));
    }
}
