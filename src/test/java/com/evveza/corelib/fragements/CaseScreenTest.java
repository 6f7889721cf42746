/*
 * These Robolectric tests drive the app through its screens. Each one signs in as FIELD1, opens
 * item 0 of the main menu, taps a loan's card, then works its tabs, subtabs and field rows, which
 * are found by their tags. The static helpers build on one another: openCase chains openList and
 * tapCard, and edit, type and choose all act inside the view returned by row. Every helper that
 * taps or types ends with AppDriver.idle, so the next lookup sees the updated views. The tests
 * check calculated, shown or hidden, and kept values, including after going back to the list and
 * opening the same card again.
 */
package com.evveza.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** A case opened from the work list, its tabs, fields and events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class CaseScreenTest extends WithStubServer {
    /** Signs in as the field user and opens "My Cases". */
    public static Activity openList(AppDriver app) {
        AppDriver.grantPermissions();
        final Activity home = app.signIn("FIELD1", "Field@2026");
        GridView menu = (GridView) home.findViewById(R.id.gv_main_menu);
        // The view passed is a fresh one from the adapter rather than the one on screen;
        // performItemClick only hands it to the grid's item listener.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // The list may not be filled at once, so this waits until the RecyclerView exists and has
        // a child; otherwise tapCard would scan an empty list and fail.
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
                return list != null && list.getChildCount() > 0;
            }
        });
        return home;
    }

    /** Taps the card of the given loan on the work list shown. */
    public static void tapCard(Activity home, String loanNo) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Only the children the RecyclerView has laid out are scanned, so a card outside them is
        // not found and ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView lano = (TextView) list.getChildAt(i).findViewWithTag("tv_lano");
            // The match uses contains, not equals, so the label may carry text around the number;
            // the first card whose label contains it is tapped.
            if (lano != null && lano.getText().toString().contains(loanNo)) {
                // The click goes to the item's container view, not to the card's root, because
                // that container is where the click is handled.
                list.getChildAt(i).findViewById(R.id.rl_listing_item_container).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no card for " + loanNo);
    }

    /**
     * Returns the same activity that shows the list, since the case opens inside it and the tab
     * and field helpers search that activity.
     */
    public static Activity openCase(AppDriver app, String loanNo) {
        Activity home = openList(app);
        tapCard(home, loanNo);
        return home;
    }

    /** Taps a tab in the screen's tab list. */
    public static void tab(Activity home, int position) {
        ListView tabs = (ListView) home.findViewById(R.id.tablist);
        // The position is passed as both the item position and its id.
        tabs.performItemClick(tabs.getAdapter().getView(position, null, tabs), position, position);
        AppDriver.idle();
    }

    /**
     * For a picture of a field: the user slides the tab list away (its frames drawn as time
     * passes) and scrolls the field into view.
     */
    public static void show(Activity home, View field) {
        android.support.v4.widget.SlidingPaneLayout pane = (android.support.v4.widget.SlidingPaneLayout) home.findViewById(R.id.tabhost_mob);
        // Closing the pane only starts its slide, so the loop below lets it run.
        pane.closePane();
        View decor = home.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Up to 40 frames of 16 ms (640 ms in all) are run while the pane still reports open; each
        // frame is drawn into an offscreen bitmap of the window's size, so the slide advances as
        // it would on a device.
        for (int i = 0; i < 40 && pane.isOpen(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
        // With a null field the pane is only closed.
        if (field != null) {
            // The rectangle is the field's own bounds, and immediate set to true makes its parents
            // scroll it into view without animating.
            field.requestRectangleOnScreen(new android.graphics.Rect(0, 0, field.getWidth(), field.getHeight()), true);
        }
        AppDriver.idle();
    }

    /** Taps a subtab of the open tab. */
    public static void subtab(Activity home, int position) {
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(position).performClick();
        // Idling lets the new subtab's rows be built before they are looked up by tag.
        AppDriver.idle();
    }

    /** The row of a field on the shown subtab. */
    public static View row(Activity home, String fieldId) {
        // The tag search covers the whole window and also finds rows that are GONE, which lets
        // tests assert that a hidden row is hidden.
        View row = home.getWindow().getDecorView().findViewWithTag(fieldId);
        if (row == null) {
            throw new AssertionError("no field " + fieldId + " shown");
        }
        return row;
    }

    public static EditText edit(Activity home, String fieldId) {
        // If the row holds no edt_value view, this returns null and the caller fails when it reads
        // the value.
        return (EditText) row(home, fieldId).findViewById(R.id.edt_value);
    }

    public static void type(Activity home, String fieldId, String text) {
        // The text is set directly, with no key events, and idling then lets any listeners on the
        // field, such as calculations, run.
        edit(home, fieldId).setText(text);
        AppDriver.idle();
    }

    /** Taps the option with the given text of a select field. */
    public static void choose(Activity home, String fieldId, String option) {
        // The option buttons may sit at any depth in the row, so the search is recursive.
        Button b = findButton((ViewGroup) row(home, fieldId), option);
        if (b == null) {
            throw new AssertionError("no option " + option + " in " + fieldId);
        }
        b.performClick();
        AppDriver.idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the given text exactly; it returns
     * null when no child matches, including for an empty group.
     */
    public static Button findButton(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                Button b = findButton((ViewGroup) v, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Field ids are a prefix plus the field name, for example P + "LANO" gives
     * "COLL_CASE.CUST.PROFILE.LANO"; P, L and V hold the profile, loan and visit detail prefixes.
     */
    public static final String P = "COLL_CASE.CUST.PROFILE.";
    public static final String L = "COLL_CASE.CUST.LOAN.";
    public static final String V = "COLL_CASE.VISIT.VISITDTL.";

    @Test
    public void aCaseShowsItsFieldsRunsItsEventsAndKeepsWhatIsTyped() {
        AppDriver app = new AppDriver(server);
        Activity home = openCase(app, "LN1001");
        AppDriver.screenshot(home, "case-profile");
        // The loan number arrives filled in and cannot be edited.
        assertEquals("LN1001", edit(home, P + "LANO").getText().toString());
        assertFalse(edit(home, P + "LANO").isEnabled());
        assertEquals("RAVI KUMAR", edit(home, P + "CUSTNAME").getText().toString());
        type(home, P + "ADDRESS", "12 Hill Road, Pune");

        // the date of birth through its picker: the age follows
        edit(home, P + "DOB").performClick();
        // The date picker opens as a dialog, so it is reached as the latest dialog rather than
        // through the activity.
        Dialog picker = AppDriver.latestDialog();
        ((EditText) picker.findViewById(R.id.date)).setText("20/08/1990");
        picker.findViewById(R.id.btn_set_date).performClick();
        AppDriver.idle();
        assertEquals("20/08/1990", edit(home, P + "DOB").getText().toString());
        // The expected age is worked out from today's date, because it changes with the day the
        // test runs.
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from zero, so 7 is August, and a year is taken off before 20
        // August; on 19/08/2026 this gives 2026 - 1990 - 1 = 35, and on 20/08/2026 it gives 36.
        String age = "" + (now.get(java.util.Calendar.YEAR) - 1990 - (now.get(java.util.Calendar.MONTH) < 7
                || now.get(java.util.Calendar.MONTH) == 7 && now.get(java.util.Calendar.DATE) < 20 ? 1 : 0));
        assertEquals(age, edit(home, P + "AGE").getText().toString());

        // charges added to the overdue amount by the calculator
        subtab(home, 1);
        type(home, L + "CHARGES", "150");
        // LN1001 is the B1 case with overdue 6400 in the dashboard data, so the added charges of
        // 150 give 6550.00.
        assertEquals("6550.00", edit(home, L + "TOTALDUE").getText().toString());
        AppDriver.screenshot(home, "case-loan");

        // the disposition shows the promise fields; the check box is ticked
        tab(home, 1);
        // The promise rows exist but stay hidden until a disposition asks for them.
        assertEquals(View.GONE, row(home, V + "PROMISEDATE").getVisibility());
        choose(home, V + "DISPOSITION", "Promise to pay");
        assertEquals(View.VISIBLE, row(home, V + "PROMISEDATE").getVisibility());
        assertEquals(View.VISIBLE, row(home, V + "PROMISEAMT").getVisibility());
        ((CheckBox) row(home, V + "CONTACTED").findViewById(R.id.cb_value)).performClick();
        AppDriver.screenshot(home, "case-visit");

        // back to the list and the case again: what was typed is there
        home.onBackPressed();
        AppDriver.idle();
        tapCard(home, "LN1001");
        assertEquals("12 Hill Road, Pune", edit(home, P + "ADDRESS").getText().toString());
        assertEquals(age, edit(home, P + "AGE").getText().toString());
        subtab(home, 1);
        assertEquals("6550.00", edit(home, L + "TOTALDUE").getText().toString());
        tab(home, 1);
        assertEquals(View.VISIBLE, row(home, V + "PROMISEDATE").getVisibility());
        assertTrue(((CheckBox) row(home, V + "CONTACTED").findViewById(R.id.cb_value)).isChecked());
    }

    /** Taps the entry with the given text in the master search dialog on top. */
    public static void pick(String text) {
        // Reads the latest dialog, so it must be called after the tap that opens the master
        // search.
        ListView list = (ListView) AppDriver.latestDialog().findViewById(R.id.lv_search_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry's view is built fresh from the adapter, so entries outside the list's
            // laid-out rows are reached too; the click goes to that built view's text.
            TextView item = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_search_list);
            // Matching is exact, so "Pune" does not match "PUNE".
            if (item.getText().toString().equals(text)) {
                item.performClick();
                AppDriver.idle();
                return;
            }
        }
        // No entry with that exact text was found.
        throw new AssertionError("no entry " + text);
    }

    public static int entries() {
        // The adapter's count includes entries that are not laid out, so filtered masters can be
        // counted exactly.
        return ((ListView) AppDriver.latestDialog().findViewById(R.id.lv_search_view)).getAdapter().getCount();
    }

    @Test
    public void mastersLookUpAndADependentMasterFollowsItsParent() {
        Activity home = openCase(new AppDriver(server), "LN1002");
        // LN1002 arrives with a state and a dependent city already filled.
        assertEquals("Maharashtra", edit(home, P + "STATE").getText().toString());
        assertEquals("Pune", edit(home, P + "CITY").getText().toString());

        edit(home, P + "STATE").performClick();
        AppDriver.screenshot(home, "case-master");
        pick("Karnataka");
        // two cities in the new state: the city is cleared, and only those two are offered
        assertEquals("", edit(home, P + "CITY").getText().toString());
        edit(home, P + "CITY").performClick();
        assertEquals(2, entries());
        pick("Mysuru");
        assertEquals("Mysuru", edit(home, P + "CITY").getText().toString());

        // The languages master allows several picks in one dialog, and the dialog stays open
        // between picks.
        edit(home, P + "LANGS").performClick();
        pick("English");
        pick("Marathi");
        AppDriver.dismissDialogs();
        // Picked values are joined with a comma and no space, in the order they were picked.
        assertEquals("English,Marathi", edit(home, P + "LANGS").getText().toString());

        home.onBackPressed();
        AppDriver.idle();
        tapCard(home, "LN1002");
        assertEquals("Karnataka", edit(home, P + "STATE").getText().toString());
        assertEquals("Mysuru", edit(home, P + "CITY").getText().toString());
        assertEquals("English,Marathi", edit(home, P + "LANGS").getText().toString());
    }

    @Test
    public void timeAndDateTimePickersFillTheirFields() {
        Activity home = openCase(new AppDriver(server), "LN1003");
        // a birth date lies in the past: the picker goes no further than yesterday
        edit(home, P + "DOB").performClick();
        Dialog dates = AppDriver.latestDialog();
        ((EditText) dates.findViewById(R.id.date)).setText("01/01/2099");
        dates.findViewById(R.id.btn_set_date).performClick();
        AppDriver.idle();
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // The field shows yesterday in dd/MM/yyyy, so the date was clamped and not taken as typed.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime()), edit(home, P + "DOB").getText().toString());

        tab(home, 1);
        edit(home, V + "VISITTIME").performClick();
        Dialog picker = AppDriver.latestDialog();
        android.widget.TimePicker clock = (android.widget.TimePicker) picker.findViewById(R.id.myTimePicker);
        // setHour takes 0 to 23, and the field shows 24-hour time with the minute padded, so 16
        // and 5 give "16:05".
        clock.setHour(16);
        clock.setMinute(5);
        picker.findViewById(R.id.btn_set_time).performClick();
        AppDriver.idle();
        assertEquals("16:05", edit(home, V + "VISITTIME").getText().toString());

        edit(home, V + "NEXTVISIT").performClick();
        picker = AppDriver.latestDialog();
        ((EditText) picker.findViewById(R.id.edt_date_time)).setText("05/01/2027 10:30");
        picker.findViewById(R.id.btn_set_date_time).performClick();
        AppDriver.idle();
        assertEquals("05/01/2027 10:30", edit(home, V + "NEXTVISIT").getText().toString());
    }

    @Test
    public void aGridShowsTheRowsOfTheCase() {
        Activity home = openCase(new AppDriver(server), "LN1004");
        tab(home, 4);
        // The grid is the TableLayout inside the row of the history field on tab 4.
        android.widget.TableLayout grid = (android.widget.TableLayout) row(home, "COLL_CASE.INFO.HIST.HISTORY").findViewById(R.id.ll_tablegrid);
        AppDriver.screenshot(home, "case-grid");
        // header, then a row (and a separator) per payment
        StringBuilder cells = new StringBuilder();
        // Each row's TextView cells are joined with '|' and rows end with a newline; children that
        // are not TextViews are skipped, so a separator adds only an empty line.
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup tr = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < tr.getChildCount(); c++) {
                if (tr.getChildAt(c) instanceof TextView) {
                    cells.append(((TextView) tr.getChildAt(c)).getText()).append('|');
                }
            }
            cells.append('\n');
        }
        // The whole dump is the failure message, and amounts show grouping and two decimals.
        assertTrue(cells.toString(), cells.toString().contains("05/08/2026|2,500.00|Cash|"));
        assertTrue(cells.toString(), cells.toString().contains("05/07/2026|2,500.00|Demand draft|"));
    }

    @Test
    public void aRepeatingTabAddsCardsAndDeletesThem() {
        Activity home = openCase(new AppDriver(server), "LN1001");
        tab(home, 2);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.repeat_card_view);
        // A new case starts with no repeat cards.
        assertEquals(0, cards.getChildCount());
        for (String amount : new String[]{"500", "700"}) {
            home.findViewById(R.id.btn_add_repeat_card).performClick();
            AppDriver.idle();
            choose(home, "COLL_CASE.PAYMENT.PAYDTL.pmtmode", "Cheque");
            // Choosing Cheque reveals the cheque number row of the card's form.
            assertEquals(View.VISIBLE, row(home, "COLL_CASE.PAYMENT.PAYDTL.chqno").getVisibility());
            type(home, "COLL_CASE.PAYMENT.PAYDTL.amount", amount);
            AppDriver.screenshot(home, "case-payment-" + amount);
            home.findViewById(R.id.btn_done_repeat_card).performClick();
            AppDriver.idle();
        }
        // The list is looked up again, because after the cards are saved the view found earlier
        // may no longer be the one shown.
        cards = (RecyclerView) home.findViewById(R.id.repeat_card_view);
        AppDriver.screenshot(home, "case-payments");
        assertEquals(2, cards.getChildCount());
        // Cards are listed in the order they were added, so the first one holds 500.
        assertEquals("500", ((TextView) cards.getChildAt(0).findViewWithTag("tv_amount")).getText().toString());

        cards.getChildAt(0).findViewById(R.id.rl_delete).performClick();
        // Deleting asks for confirmation, and BUTTON_POSITIVE accepts it.
        AppDriver.clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        cards = (RecyclerView) home.findViewById(R.id.repeat_card_view);
        assertEquals(1, cards.getChildCount());
        assertEquals("700", ((TextView) cards.getChildAt(0).findViewWithTag("tv_amount")).getText().toString());
        // Tapping the remaining card's details opens its form with the saved amount.
        cards.getChildAt(0).findViewById(R.id.main_details).performClick();
        AppDriver.idle();
        assertEquals("700", edit(home, "COLL_CASE.PAYMENT.PAYDTL.amount").getText().toString());
    }

    /** Once the case is marked complete, its cards stay: a delete is refused. */
    @Test
    public void aCompletedCaseKeepsItsCards() {
        final Activity home = openCase(new AppDriver(server), "LN1002");
        tab(home, 2);
        home.findViewById(R.id.btn_add_repeat_card).performClick();
        AppDriver.idle();
        choose(home, "COLL_CASE.PAYMENT.PAYDTL.pmtmode", "Cash");
        type(home, "COLL_CASE.PAYMENT.PAYDTL.amount", "500");
        home.findViewById(R.id.btn_done_repeat_card).performClick();
        AppDriver.idle();
        // Marking the visit Paid and then tapping the card's status is what moves LN1002 to
        // Completed.
        com.evveza.corelib.JobSteps.openTab(home, "Visit");
        com.evveza.corelib.JobSteps.tapText(home.findViewById(R.id.tabcontentmain), "Paid");
        home.onBackPressed();
        AppDriver.idle();
        com.evveza.corelib.JobSteps.card(home, "LN1002").findViewById(R.id.ll_status).performClick();
        // Waits until the list data held in memory for the current list id shows LN1002 as
        // Completed; until the case appears there, it keeps returning false.
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (com.evveza.corelib.pojoclasses.ListData d : com.evveza.corelib.handlers.ListConfigHandler.getInstance()
                        .getListData(com.evveza.corelib.utils.SharedPrefsManager.getMemoryStringValue("listid"))) {
                    if ("LN1002".equals(d.getListFields().get("lano"))) {
                        return "Completed".equals(d.getStatus());
                    }
                }
                return false;
            }
        });
        // Closes any dialogs the status change left open, so that tapCard reaches the list.
        AppDriver.dismissDialogs();

        tapCard(home, "LN1002");
        tab(home, 2);
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.repeat_card_view);
        cards.getChildAt(0).findViewById(R.id.rl_delete).performClick();
        AppDriver.idle();
        // The refusal shows as a toast carrying the completed-application text, and the card count
        // stays at one.
        assertEquals(home.getString(R.string.Application_is_already_completed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.repeat_card_view)).getChildCount());
    }

    @Test
    public void aTickShowsAndRequiresAFieldAndSwitchesACalculation() {
        Activity home = openCase(new AppDriver(server), "LN1004");
        subtab(home, 1);
        type(home, L + "CHARGES", "200");
        // LN1004's overdue is 7500 in the dashboard data, so charges of 200 give 7700.00.
        assertEquals("7700.00", edit(home, L + "TOTALDUE").getText().toString());
        View reason = row(home, L + "WAIVEREASON");
        assertEquals(View.GONE, reason.getVisibility());

        CheckBox waived = (CheckBox) row(home, L + "WAIVER").findViewById(R.id.cb_value);
        // Ticking the waiver shows the reason row, marks it mandatory and stops adding the
        // charges, so the total drops back to 7500.00.
        waived.performClick();
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals(View.VISIBLE, reason.findViewById(R.id.tv_mandatory).getVisibility());
        assertEquals("Required", edit(home, L + "WAIVEREASON").getHint().toString());
        assertEquals("7500.00", edit(home, L + "TOTALDUE").getText().toString());
        // The tab list is slid away and the reason scrolled into view, so the screenshot shows the
        // row.
        show(home, reason);
        AppDriver.screenshot(home, "case-waiver");

        // Unticking undoes all three: the row hides, its hint returns to Optional and the charges
        // count again.
        waived.performClick();
        assertEquals(View.GONE, reason.getVisibility());
        assertEquals("Optional", edit(home, L + "WAIVEREASON").getHint().toString());
        assertEquals("7700.00", edit(home, L + "TOTALDUE").getText().toString());
    }
}
