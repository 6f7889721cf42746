/*
 * Drives the case screen of downloaded cases through its Mark Complete menu entry and checks how
 * the app reports failed field checks. It looks at the tab and subtab the screen returns to, the
 * text in the error box, the right button that steps to the next error, labels turned red and
 * error marks on subtabs. The static helpers tap the floating button's menu, find a case card by
 * loan number and wait for the error box. Each test leaves or enters faulty values, then repeats
 * Mark Complete, correcting one error at a time, until the card's status reads Completed.
 */
package com.evveza.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.CaseScreenTest;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.ListConfigHandler;
import com.evveza.corelib.pojoclasses.ListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** Mark complete from a case, its checks and the errors shown per tab and subtab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class MarkCompleteTest extends WithStubServer {
    /** Taps the floating button of the case and the menu entry with the given text. */
    public static void menu(Activity home, String entry) {
        // The menu opens as a dialog; idling the main looper lets it show before its list is read
        // from the latest dialog.
        home.findViewById(R.id.fabDetailButton).performClick();
        AppDriver.idle();
        ListView list = (ListView) AppDriver.latestDialog().findViewById(R.id.fab_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter instead of taken from the list, so an entry is found
            // whether or not the list has laid it out. The click passes the row's index as both
            // position and id.
            View item = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) item.findViewById(R.id.textView1)).getText().toString())) {
                list.performItemClick(item, i, i);
                AppDriver.idle();
                return;
            }
        }
        // Reached only when no row's text matches the entry exactly, case included.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * The list is searched afresh on each call. The wait loops below rely on this to see a status
     * the app changed after the last tap.
     */
    static ListData card(String loanNo) {
        for (ListData card : ListConfigHandler.getInstance().getListData("COLL_LIST")) {
            if (loanNo.equals(card.getApplicationid())) {
                return card;
            }
        }
        throw new AssertionError("no card " + loanNo);
    }

    static void waitForErrorBox(final Activity home) {
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check keeps the poll going while the screen holds no error box.
                View box = home.findViewById(R.id.SubTabError);
                return box != null && box.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aCaseIsMarkedCompleteOnceItsMandatoryFieldsAreFilled() {
        final Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1003");
        menu(home, "Mark Complete");
        waitForErrorBox(home);
        // the screen comes back at the first tab with an error, the visit (never opened, so its
        // date has no default yet), with its errors one by one and their labels in red
        AppDriver.screenshot(home, "complete-errors");
        // Position 1 of the tab list is the visit tab. It is checked even though the error box
        // sits above it, showing which tab the screen went back to.
        assertEquals(1, ((ListView) home.findViewById(R.id.tablist)).getCheckedItemPosition());
        TextView message = (TextView) home.findViewById(R.id.textError);
        assertEquals("Visit date " + home.getString(R.string.this_field_is_mandatory), message.getText().toString());
        // The right button steps to the next error of the same tab and replaces the text in the
        // same view.
        home.findViewById(R.id.btn_right).performClick();
        assertEquals("Disposition " + home.getString(R.string.this_field_is_mandatory), message.getText().toString());
        for (String field : new String[]{"VISITDATE", "DISPOSITION"}) {
            assertEquals(home.getResources().getColor(R.color.red_dark),
                    ((TextView) CaseScreenTest.row(home, CaseScreenTest.V + field).findViewById(R.id.tv_field_name)).getCurrentTextColor());
        }
        AppDriver.dismissDialogs();

        // With the disposition chosen, the second Mark Complete passes its checks and goes on to
        // record where the user is.
        CaseScreenTest.choose(home, CaseScreenTest.V + "DISPOSITION", "Paid");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // The fix is stamped with the current time, so it is not older than the moment of the tap.
        here.setTime(System.currentTimeMillis());
        menu(home, "Mark Complete");
        // the device reports where the user is
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Completed".equals(card("LN1003").getStatus());
            }
        });
        String where = AllocationHandler.getInstance().getApplication(card("LN1003").getUid()).mark_as_complete_loc;
        assertNotNull(where);
        // Only the end is checked: latitude and longitude joined by a comma, as in "18.52,73.85".
        // What precedes them is not fixed by this test.
        assertTrue(where, where.endsWith("18.52,73.85"));
    }

    static String error(Activity home) {
        return ((TextView) home.findViewById(R.id.textError)).getText().toString();
    }

    /** Marks complete from the case and waits for the screen to come back with its errors. */
    static void markCompleteFails(Activity home) {
        // Hiding the box first is needed because waitForErrorBox looks only at visibility. A box
        // still showing from the last attempt would otherwise end the wait before the new check
        // has run.
        home.findViewById(R.id.SubTabError).setVisibility(View.GONE);
        menu(home, "Mark Complete");
        waitForErrorBox(home);
        AppDriver.dismissDialogs();
    }

    @Test
    public void patternMinimumAndCustomChecksShowTheirErrorsWhereTheFieldsAre() {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        // An address with no dot after the at sign fails the e-mail pattern.
        CaseScreenTest.type(home, CaseScreenTest.P + "EMAIL", "ravi@example");
        CaseScreenTest.subtab(home, 1);
        // Minus 5 is below the minimum of 0 that the error further down reports.
        CaseScreenTest.type(home, CaseScreenTest.L + "CHARGES", "-5");
        CaseScreenTest.tab(home, 1);
        CaseScreenTest.choose(home, CaseScreenTest.V + "DISPOSITION", "Promise to pay");
        CaseScreenTest.type(home, CaseScreenTest.V + "PROMISEAMT", "99999");

        // a pattern and a minimum: the screen comes back at the first, the profile
        markCompleteFails(home);
        TabWidget subtabs = (TabWidget) home.findViewById(android.R.id.tabs);
        // Both the pattern and the minimum fail, and the screen goes back to the profile at tab
        // position 0, the earlier of the two fields.
        assertEquals(0, ((ListView) home.findViewById(R.id.tablist)).getCheckedItemPosition());
        // the loan subtab, not shown, carries the mark of its error
        assertEquals(View.VISIBLE, subtabs.getChildTabViewAt(1).findViewById(R.id.taberrorimage).getVisibility());
        assertEquals("E-mail " + home.getString(R.string.Value_pattern_is_not_valid), error(home));
        CaseScreenTest.type(home, CaseScreenTest.P + "EMAIL", "ravi@example.com");

        // the minimum left: the screen comes back at the loan subtab
        markCompleteFails(home);
        subtabs = (TabWidget) home.findViewById(android.R.id.tabs);
        // Current tab 1 is the loan subtab. The error mark of subtab 0 is gone because its e-mail
        // now matches.
        assertEquals(1, ((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals(View.GONE, subtabs.getChildTabViewAt(0).findViewById(R.id.taberrorimage).getVisibility());
        assertEquals("Charges minimum value for field is 0", error(home));
        CaseScreenTest.type(home, CaseScreenTest.L + "CHARGES", "100");

        // the promise above the total due (6400 + 100) fails its own check
        markCompleteFails(home);
        // The total due is 6400 plus the 100 of charges, 6500. The promise of 99999 exceeds it, so
        // the custom check fails on the visit tab at position 1.
        assertEquals(1, ((ListView) home.findViewById(R.id.tablist)).getCheckedItemPosition());
        assertEquals("Promised amount must not exceed the total due", error(home));
        AppDriver.screenshot(home, "complete-custom");
        // 6500 equals the total due, which "must not exceed" allows, so this attempt completes the
        // case.
        CaseScreenTest.type(home, CaseScreenTest.V + "PROMISEAMT", "6500");
        menu(home, "Mark Complete");
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Completed".equals(card("LN1001").getStatus());
            }
        });
    }
}
