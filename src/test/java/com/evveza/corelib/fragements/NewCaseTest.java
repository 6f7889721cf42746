/*
 * Checks the work list's add button end to end. It opens My Cases through the stub server and
 * records the ids of the cases already listed. It then taps the floating button, reads the two
 * screen names in the dialog that opens and picks the first. The test requires a case screen
 * titled after that pick, whose id argument is non-empty, is not among the recorded ids, and whose
 * three profile fields hold nothing yet.
 */
package com.evveza.corelib.fragements;

import static com.evveza.corelib.AppDriver.shownFragment;
import static com.evveza.corelib.fragements.WorkListScreen.openMyCases;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.pojoclasses.ListData;
import com.evveza.corelib.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A new case from the work list's add button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class NewCaseTest extends WithStubServer {
    @Test
    public void theAddButtonOpensAnEmptyCaseScreenWithANewId() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        List<String> known = new ArrayList<String>();
        // The ids are read from the list fragment's static adapter before the tap, so the later
        // check can tell a freshly made id from an existing one.
        for (ListData row : ListingFragement.adapter.getlist()) {
            known.add(row.getUid());
        }

        View add = home.findViewById(R.id.fabListButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AppDriver.idle();
        Dialog screens = AppDriver.latestDialog();
        AppDriver.screenshot(screens, "worklist-add");
        ListView items = (ListView) screens.findViewById(R.id.fab_listView);
        List<String> names = new ArrayList<String>();
        // Only rows the dialog's list has laid out are counted, so the exact two-name assertion
        // also requires both rows to be on screen.
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((TextView) items.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        }
        assertEquals(Arrays.asList("Collection case", "EMI calculator"), names);
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppDriver.idle();

        assertTrue(shownFragment(home) instanceof ScreenFragment);
        assertEquals("Collection case", ((AppCompatActivity) home).getSupportActionBar().getTitle());
        String uid = ((ScreenFragment) shownFragment(home)).getArguments().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        assertTrue(uid != null && uid.length() > 0);
        assertFalse(known.contains(uid));
        for (String field : new String[]{"LANO", "CUSTNAME", "PHONE"}) {
            String value = ScreenConfigHandler.getInstance().getFieldValue(uid, "COLL_CASE.CUST.PROFILE." + field, "", "", "-1", "-1");
            // A null value and an empty string both count as empty; when a field was filled, the
            // message names it and its value.
            assertTrue(field + " = " + value, value == null || value.length() == 0);
        }
        AppDriver.screenshot(home, "new-case");
    }
}
