/*
 * Drives the EMI calculator screen through its Calculate menu in three setups. The first uses the
 * normal stub server. The second has the server refuse the inputs, then has no network. The third
 * uses a stub server whose settings turn AmortOnline off, so the device calculates after the
 * server is stopped. calculator signs in and opens the screen, calculate fills the three inputs
 * and picks the menu entry, and schedule reads the result table back as rows of cell texts for the
 * waits and assertions.
 */
package com.evveza.corelib.utilityclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.JobSteps;
import com.evveza.corelib.StubServer;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The calculator screen's Calculate, online from the server, offline from the project's engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmortTest extends WithStubServer {
    /**
     * Signs in against the given server, so each test can pass its own stub server, and opens the
     * calculator from its submenu.
     */
    static Activity calculator(StubServer server) {
        AppDriver.grantPermissions();
        Activity home = new AppDriver(server).signIn("FIELD1", "Field@2026");
        AppDriver.dismissDialogs();
        JobSteps.openSubMenu(home, "EMI Calculator", "EMI calculator");
        return home;
    }

    static void calculate(Activity home, String amount, String months, String rate) {
        JobSteps.field(home, "Loan amount").setText(amount);
        JobSteps.field(home, "Tenor (months)").setText(months);
        JobSteps.field(home, "Interest rate (% a year)").setText(rate);
        AppDriver.idle();
        JobSteps.caseMenu(home, "Calculate");
    }

    /** The schedule's rows as shown: each row's cells. */
    static List<List<String>> schedule(Activity home) {
        List<List<String>> rows = new ArrayList<List<String>>();
        TableLayout table = (TableLayout) home.findViewById(R.id.ll_tablegrid);
        // Child 0 is skipped, and only TableRows with exactly 7 children count as schedule rows. A
        // missing table gives an empty list, which the waits and the zero-size checks rely on.
        for (int i = 1; table != null && i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow && ((TableRow) table.getChildAt(i)).getChildCount() == 7) {
                TableRow row = (TableRow) table.getChildAt(i);
                List<String> cells = new ArrayList<String>();
                for (int c = 0; c < row.getChildCount(); c++) {
                    cells.add(((TextView) row.getChildAt(c)).getText().toString());
                }
                rows.add(cells);
            }
        }
        return rows;
    }

    static void waitForSchedule(final Activity home) {
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schedule(home).size() > 0;
            }
        });
    }

    static void screenshotSchedule(Activity home, String name) {
        ScrollView scroll = (ScrollView) home.findViewById(R.id.subtabScroll);
        int top = 0;
        // Adds up getTop from the table up to, but not including, the ScrollView, which gives the
        // table's offset inside the scrolled content. The table must sit inside subtabScroll, or
        // the walk climbs past the top of the hierarchy.
        for (View v = home.findViewById(R.id.ll_tablegrid); v != scroll; v = (View) v.getParent()) {
            top += v.getTop();
        }
        // Scrolling to that offset puts the table's top at the top of the visible area.
        scroll.scrollTo(0, top);
        AppDriver.screenshot(home, name);
    }

    @Test
    public void theScheduleComesFromTheServerOnline() throws Exception {
        Activity home = calculator(server);
        AppDriver.screenshot(home, "calculator");
        // Amount 100000, 12 months, 12 % a year.
        calculate(home, "100000", "12", "12");
        waitForSchedule(home);
        screenshotSchedule(home, "calculator-schedule-online");

        // The EMI field shows a whole number, while the schedule cells carry two decimals and
        // thousands separators, as in "8,885.00".
        assertEquals("8885", JobSteps.field(home, "EMI").getText().toString());
        assertEquals("106618.46", JobSteps.field(home, "Total payment").getText().toString());
        List<List<String>> rows = schedule(home);
        // One row per month, so 12 rows. In the first row, index 2 holds the full loan and index 3
        // the EMI; index 6 of the twelfth row is 0.00.
        assertEquals(12, rows.size());
        assertEquals("1", rows.get(0).get(0));
        assertEquals("100,000.00", rows.get(0).get(2));
        assertEquals("8,885.00", rows.get(0).get(3));
        assertEquals("0.00", rows.get(11).get(6));
    }

    /** Online: the server's refusal is told; without a network nothing is sent. */
    @Test
    public void onlineErrorsAreToldAndNothingIsCalculated() throws Exception {
        Activity home = calculator(server);
        // A rate of 61 is outside the 0-60 range in the server's refusal, so the test waits for
        // the toast and the table must stay empty.
        calculate(home, "100000", "12", "61");
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Loan amount must be above 0, tenor 1-480 months, rate 0-60 %", ShadowToast.getTextOfLatestToast());
        assertEquals(0, schedule(home).size());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see no connection. The toast is checked with
        // no wait, so it must be shown by the time calculate returns, and the table stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        calculate(home, "100000", "12", "12");
        assertEquals(home.getString(R.string.please_check_internet_connection_and_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(0, schedule(home).size());
    }

    /** A backend whose system settings say AmortOnline "N": the engine on the device calculates. */
    @Test
    public void offlineTheProjectsEngineCalculatesAndItsRefusalIsShown() throws Exception {
        // The edit goes into a copy of the seed data. replace needs the exact text with that
        // spacing; otherwise the file is written back unchanged and the setting stays Y.
        File data = StubServer.seedCopy();
        Path settings = new File(data, "COLLECTION/settings.json").toPath();
        String text = new String(Files.readAllBytes(settings), "UTF-8");
        Files.write(settings, text.replace("\"AmortOnline\": \"Y\"", "\"AmortOnline\": \"N\"").getBytes("UTF-8"));
        StubServer offline = StubServer.start(data);
        try {
            // Sign-in happens while this server is still up.
            Activity home = calculator(offline);
            // the backend is out of reach from here on: the engine on the device does the work
            offline.stop();
            calculate(home, "100000", "12", "12");
            waitForSchedule(home);
            screenshotSchedule(home, "calculator-schedule-engine");
            List<List<String>> rows = schedule(home);
            assertEquals(12, rows.size());
            assertEquals("100,000.00", rows.get(0).get(2));
            // For the same inputs, the engine must give the same row count and first-row figures
            // as the server did online.
            assertEquals("8,885.00", rows.get(0).get(3));

            // An amount of 0 is refused by the engine in an AlertDialog. ProgressDialog is a
            // subclass of AlertDialog, so the wait excludes it.
            calculate(home, "0", "12", "12");
            AppDriver.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppDriver.latestDialog() instanceof android.app.AlertDialog && !(AppDriver.latestDialog() instanceof android.app.ProgressDialog);
                }
            });
            Dialog refusal = AppDriver.latestDialog();
            // the engine's own words (com.evveza.core.idfc.interfaces.ValidateData)
            assertEquals("Loan Amountis required.", JobSteps.message(refusal));
            JobSteps.screenshot(refusal, "calculator-engine-refusal");
        } finally {
            // Stops the server on every path, including a failure before the first stop.
            offline.stop();
        }
    }
}
