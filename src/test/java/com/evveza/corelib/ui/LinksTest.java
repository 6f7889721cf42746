/*
 * Opens a case's history tab and follows four link fields, checking each downloaded file against
 * the stub server's copy. The image link must show in an in-app dialog whose bitmap width matches
 * the served PNG. Each of the other three must start an ACTION_VIEW activity with the expected
 * MIME type and a local file whose bytes equal the served file. viewerOf does the tap and wait for
 * those three, and served reads the reference bytes.
 */
package com.evveza.corelib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.CaseScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Links of a case: an image, a PDF, a spreadsheet and a video downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LinksTest extends WithStubServer {
    /**
     * Common prefix of the case's link fields; each row is found by H plus a field name, such as H
     * + "LOGO".
     */
    static final String H = "COLL_CASE.INFO.HIST.";

    /** Taps a link and waits for the viewer app the case starts. */
    static Intent viewerOf(final Activity home, String field) {
        CaseScreenTest.row(home, H + field).findViewById(R.id.tv_value).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the recorded start in place, so polling does not
                // consume it. getNextStartedActivity then takes it, and the next link waits for a
                // fresh start.
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(home).getNextStartedActivity();
    }

    static byte[] served(String name) throws Exception {
        // Reads the reference copy from the stub data folder, relative to the working directory of
        // the test run.
        return Files.readAllBytes(new File("stubs/server/data/files", name).toPath());
    }

    @Test
    public void linksDownloadTheirFilesAndShowThem() throws Exception {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        // The link rows are on tab index 4.
        CaseScreenTest.tab(home, 4);
        CaseScreenTest.show(home, CaseScreenTest.row(home, H + "LOGO"));
        AppDriver.screenshot(home, "links");

        // the image in the app's own viewer
        CaseScreenTest.row(home, H + "LOGO").findViewById(R.id.tv_value).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits past any ProgressDialog and past a dialog that still holds the pb_loading
                // view, so the image is read only after loading ends.
                return AppDriver.latestDialog() != null && !(AppDriver.latestDialog() instanceof android.app.ProgressDialog)
                        && AppDriver.latestDialog().findViewById(R.id.pb_loading) == null;
            }
        });
        ImageView image = (ImageView) ((android.view.ViewGroup) AppDriver.latestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Only the widths are compared: the served PNG decoded here against the bitmap in the
        // dialog's first content child.
        assertEquals(android.graphics.BitmapFactory.decodeByteArray(served("logo.png"), 0, served("logo.png").length).getWidth(),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        AppDriver.dismissDialogs();

        // the others saved on the device and handed to a viewer app
        String[][] links = {{"TERMS", "terms.pdf", "application/pdf"}, {"STATEMENT", "statement.xls", "application/vnd.ms-excel"},
                {"HOWTOPAY", "howtopay.mp4", "video/*"}};
        for (String[] link : links) {
            Intent viewer = viewerOf(home, link[0]);
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(link[2], viewer.getType());
            assertNotNull(viewer.getData());
            // The Intent's data path is read from disk as a local file, and the file name serves
            // as the failure message.
            assertArrayEquals(link[1], served(link[1]), Files.readAllBytes(new File(viewer.getData().getPath()).toPath()));
        }
    }
}
