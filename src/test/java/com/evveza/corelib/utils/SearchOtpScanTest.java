package com.evveza.corelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.CaseScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Online search with look-up, OTP generated and verified, barcode scan into a field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SearchOtpScanTest extends WithStubServer {
    static final String S = "COLL_CASE.INFO.SEARCH.";

    /** Text of the cells of a grid, row by row. */
    static String cells(View grid) {
        TableLayout table = grid instanceof TableLayout ? (TableLayout) grid : (TableLayout) grid.findViewById(R.id.ll_tablegrid);
        StringBuilder out = new StringBuilder();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (row.getChildAt(c) instanceof TextView && !(row.getChildAt(c) instanceof Button)) {
                    out.append(((TextView) row.getChildAt(c)).getText()).append('|');
                }
            }
            out.append('\n');
        }
        return out.toString();
    }

    @Test
    public void aSearchLooksCasesUpOnTheServer() {
        final Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        CaseScreenTest.tab(home, 4);
        CaseScreenTest.subtab(home, 1);
        CaseScreenTest.type(home, S + "SRCHTEXT", "MEERA");
        CaseScreenTest.row(home, S + "SRCHBTN").findViewById(R.id.control_button).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cells(CaseScreenTest.row(home, S + "SRCHRES")).contains("LN1002");
            }
        });
        CaseScreenTest.show(home, CaseScreenTest.row(home, S + "SRCHRES"));
        AppDriver.screenshot(home, "search-one");
        assertTrue(cells(CaseScreenTest.row(home, S + "SRCHRES")), cells(CaseScreenTest.row(home, S + "SRCHRES")).contains("LN1002|MEERA JOSHI|9800000002|16,200.00|"));
        // the one case found is looked up into the fields of the search
        assertEquals("MEERA JOSHI", CaseScreenTest.edit(home, S + "CUSTNAME").getText().toString());
        assertEquals("9800000002", CaseScreenTest.edit(home, S + "PHONE").getText().toString());
    }

    @Test
    public void severalCasesFoundArePickedFromAListAndNoneIsSaid() {
        final Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1003");
        CaseScreenTest.tab(home, 4);
        CaseScreenTest.subtab(home, 1);
        CaseScreenTest.type(home, S + "SRCHTEXT", "NOBODY");
        CaseScreenTest.row(home, S + "SRCHBTN").findViewById(R.id.control_button).performClick();
        AppDriver.waitForToast();
        assertEquals("No matching case found", ShadowToast.getTextOfLatestToast());

        CaseScreenTest.type(home, S + "SRCHTEXT", "Pune");
        CaseScreenTest.row(home, S + "SRCHBTN").findViewById(R.id.control_button).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.ll_tablegrid) != null;
            }
        });
        TableLayout table = (TableLayout) AppDriver.latestDialog().findViewById(R.id.ll_tablegrid);
        assertTrue(cells(table), cells(table).contains("LN1004|LATA SHETTY|"));
        Button select = null;
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            if (row.getChildCount() > 0 && "LN1004".equals(((TextView) row.getChildAt(0)).getText().toString())) {
                select = (Button) row.getChildAt(row.getChildCount() - 1);
            }
        }
        select.performClick();
        AppDriver.idle();
        // the case comes back with the picked customer looked up into the search
        CaseScreenTest.tab(home, 4);
        CaseScreenTest.subtab(home, 1);
        assertEquals("LATA SHETTY", CaseScreenTest.edit(home, S + "CUSTNAME").getText().toString());
    }

    /** Taps the button beside the OTP box and waits for the server's answer. */
    static String otpButton(Activity home) {
        ShadowToast.reset();
        CaseScreenTest.row(home, CaseScreenTest.V + "CUSTOTP").findViewById(R.id.pastePin).performClick();
        AppDriver.waitForToast();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anOtpIsSentToTheCustomerAndOnlyTheRightOneIsAccepted() {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        CaseScreenTest.tab(home, 1);
        assertEquals("OTP sent to ******0001", otpButton(home));
        java.util.regex.Matcher sent = java.util.regex.Pattern.compile("\\[OTP\\] (\\d{6}) ").matcher(server.console());
        assertTrue(server.console(), sent.find());
        String otp = sent.group(1);
        android.widget.EditText box = (android.widget.EditText) CaseScreenTest.row(home, CaseScreenTest.V + "CUSTOTP").findViewById(R.id.editText);
        box.setText(otp.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong OTP", otpButton(home));
        box.setText(otp);
        assertEquals("OTP verified", otpButton(home));
    }

    @Test
    public void aScannedBarcodeFillsItsField() {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1002");
        CaseScreenTest.tab(home, 1);
        CaseScreenTest.row(home, CaseScreenTest.V + "CHQSCAN").findViewById(R.id.pastePin).performClick();
        android.content.Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // the scanner app reads the cheque's code
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new android.content.Intent().putExtra("SCAN_RESULT", "CHQ 004512"));
        AppDriver.idle();
        android.widget.EditText field = (android.widget.EditText) CaseScreenTest.row(home, CaseScreenTest.V + "CHQSCAN").findViewById(R.id.editText);
        assertEquals("CHQ 004512", field.getText().toString());
        home.onBackPressed();
        AppDriver.idle();
        CaseScreenTest.tapCard(home, "LN1002");
        CaseScreenTest.tab(home, 1);
        field = (android.widget.EditText) CaseScreenTest.row(home, CaseScreenTest.V + "CHQSCAN").findViewById(R.id.editText);
        assertEquals("CHQ 004512", field.getText().toString());
    }
}
