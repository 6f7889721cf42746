/*
 * Drives a case's document screens under Robolectric. Each test opens a case, goes to tab index 3,
 * opens a document set by its shown name and adds pages by answering the camera or file-picker
 * request the app starts. It then checks the page count label, the full-size dialog and what is
 * still there after leaving and reopening. find walks the view tree; openDocument, pages and count
 * read the open selector; capture and cameraReturns answer the pending camera intent. saved blocks
 * until background saving threads have ended, and every test calls it before reading a count. The
 * audio test replaces the shadow media player's info provider so that any source reports the same
 * length.
 */
package com.evveza.corelib.fragements.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

/** Documents and images of a case: capture and pick, tag, cut, paste, merge, delete, view; audio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class DocumentsTest extends WithStubServer {
    /** Views under root with the given id whose TextView child (by id) shows the text. */
    static List<View> find(View root, int id, int textId, String text, List<View> out) {
        // Only a visible view with the wanted id is checked, and its label must equal the text
        // exactly, so "Identity card" does not match a longer name that starts with it.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) root.findViewById(textId);
            if (t != null && t.getText().toString().equals(text)) {
                out.add(root);
            }
        }
        // The walk goes on into children even after a match, so nested matches all land in the
        // same out list, which is also returned to allow a one-line call.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), id, textId, text, out);
            }
        }
        return out;
    }

    /** Taps the cell of a document on the document sets shown. */
    static void openDocument(Activity home, String name) {
        List<View> cells = find(home.getWindow().getDecorView(), R.id.rl_main_doc, R.id.tv_displayName, name, new ArrayList<View>());
        // The name doubles as the failure message; exactly one visible cell must carry it, so a
        // missing or duplicated set fails here instead of a wrong cell being tapped.
        assertEquals(name, 1, cells.size());
        cells.get(0).performClick();
        AppDriver.idle();
    }

    /** Taps the capture button; the camera app hands back a photo of the given colour. */
    static void capture(Activity home, View captureButton, int colour) {
        // The click must have started an activity for result, because cameraReturns takes the next
        // such request and fails when there is none.
        captureButton.performClick();
        cameraReturns(home, colour);
    }

    /**
     * Answers the pending camera request the way a camera app returns a thumbnail: a 120 by 90
     * ARGB_8888 bitmap goes back under the data extra with RESULT_OK. The bitmap is filled with
     * one colour, so any pixel checked later, such as (10, 10), must equal the colour passed in.
     */
    static void cameraReturns(Activity home, int colour) {
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // The request must be the standard image-capture action, so a pick request reaching this
        // point fails rather than being answered with a photo.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        AppDriver.idle();
    }

    /** Waits until the pages' blobs are written: the selector's background saves have ended. */
    static void saved() {
        // Polls until no live thread has a frame from a nested or anonymous class of
        // ImageSelector, meaning a class name with a $ after the name. It then idles and requires
        // the selector's _backProcesses counter to be zero. The thread scan covers work that is
        // still running, and the counter check covers every started save having been counted back
        // out.
        AppDriver.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every thread's stack is scanned, including the test thread's, and only the
                // class-name prefix decides, so one matching frame anywhere keeps the wait going.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith("com.evveza.corelib.ui.ImageSelector$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        AppDriver.idle();
        assertEquals(0, com.evveza.corelib.ui.ImageSelector._backProcesses);
    }

    /**
     * getChildAt on this list returns laid-out item views, so the positions the tests use with it
     * assume every page is on screen.
     */
    static android.support.v7.widget.RecyclerView pages(Activity home) {
        return (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recyclerview_image_list);
    }

    /**
     * The count is compared as label text, for example "1", not as a number.
     */
    static String count(Activity home) {
        return ((TextView) home.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void aPageIsCapturedTaggedAndViewed() {
        // Case LN1001's tab at index 3 lists the document sets as cards.
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        CaseScreenTest.tab(home, 3);
        AppDriver.screenshot(home, "docs-sets");
        openDocument(home, "Identity card");
        // One capture adds one page, whose colour rgb(30, 120, 200) is checked again on the
        // full-size image below.
        capture(home, home.findViewById(R.id.ll_capture_image), Color.rgb(30, 120, 200));
        saved();
        assertEquals("1", count(home));
        View page = pages(home).getChildAt(0);
        ((EditText) page.findViewById(R.id.tag_edittext)).setText("front");
        AppDriver.screenshot(home, "docs-page");

        // a tap shows the page in full
        page.findViewById(R.id.iv_captured_picked).performClick();
        // The full-size view is a dialog that may only appear after queued work has run, so the
        // test waits for any dialog instead of idling once.
        AppDriver.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.latestDialog() != null;
            }
        });
        // The image view is looked up by id 0 in the dialog. Its drawable must be a BitmapDrawable
        // whose pixel (10, 10) equals the captured colour, which shows that the stored page itself
        // is displayed.
        android.graphics.drawable.BitmapDrawable shown = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) AppDriver.latestDialog().findViewById(0)).getDrawable();
        assertEquals(Color.rgb(30, 120, 200), shown.getBitmap().getPixel(10, 10));
        AppDriver.dismissDialogs();

        // the document sets again: the card counts the page; the page keeps its tag
        CaseScreenTest.tab(home, 3);
        List<View> cells = find(home.getWindow().getDecorView(), R.id.rl_main_doc, R.id.tv_displayName, "Identity card", new ArrayList<View>());
        assertEquals("1", ((TextView) cells.get(0).findViewById(R.id.document_count)).getText().toString());
        openDocument(home, "Identity card");
        assertEquals("front", ((EditText) pages(home).getChildAt(0).findViewById(R.id.tag_edittext)).getText().toString());
    }

    /** Long-presses the pages at the given positions, which selects them. */
    static void select(Activity home, int... positions) {
        // Long clicks add to the selection, so select(home, 0, 1) leaves two pages selected;
        // positions are laid-out children, as with pages.
        for (int p : positions) {
            pages(home).getChildAt(p).findViewById(R.id.iv_captured_picked).performLongClick();
        }
    }

    @Test
    public void pagesAreMergedCutPastedIntoAnotherDocumentAndDeleted() {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1002");
        CaseScreenTest.tab(home, 3);
        openDocument(home, "Identity card");
        // Three captures in red, green and blue make pages 0, 1 and 2 in that order, and one saved
        // call after the loop waits for all three.
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            capture(home, home.findViewById(R.id.ll_capture_image), colour);
        }
        saved();
        assertEquals("3", count(home));

        // the first two pages become one, stacked
        select(home, 0, 1);
        CaseScreenTest.show(home, null);
        AppDriver.screenshot(home, "docs-selected");
        home.findViewById(R.id.tv_merge_all_selected).performClick();
        // The merge is treated as finished once no dialog is left, so the wait is for latestDialog
        // to become null; then 3 pages must have become 2.
        AppDriver.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.latestDialog() == null;
            }
        });
        AppDriver.idle();
        assertEquals("2", count(home));
        CaseScreenTest.show(home, null);
        AppDriver.screenshot(home, "docs-merged");

        // a tap shows the merged page in full, as a captured page: the first page above the second
        pages(home).getChildAt(1).findViewById(R.id.iv_captured_picked).performClick();
        AppDriver.idle();
        assertNotNull("the merged page is shown as an image", AppDriver.latestDialog());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) AppDriver.latestDialog().findViewById(0)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(10, 10));
        assertEquals(Color.GREEN, shown.getPixel(shown.getWidth() - 10, shown.getHeight() - 10));
        AppDriver.dismissDialogs();

        // one page cut here and pasted into the house photo
        select(home, 0);
        home.findViewById(R.id.tv_cut_all_selected).performClick();
        AppDriver.idle();
        CaseScreenTest.tab(home, 3);
        openDocument(home, "House photo");
        assertEquals("0", count(home));
        home.findViewById(R.id.tv_paste_all_selected).performClick();
        AppDriver.idle();
        assertEquals("1", count(home));
        CaseScreenTest.tab(home, 3);
        assertEquals("1", ((TextView) find(home.getWindow().getDecorView(), R.id.rl_main_doc, R.id.tv_displayName, "Identity card",
                new ArrayList<View>()).get(0).findViewById(R.id.document_count)).getText().toString());

        // the pasted page deleted
        openDocument(home, "House photo");
        // Deleting the only selected page leaves House photo with a count of 0.
        select(home, 0);
        home.findViewById(R.id.tv_delete_all_selected).performClick();
        AppDriver.idle();
        assertEquals("0", count(home));
    }

    @Test
    public void aPickedPdfIsKeptAndOpensInAViewer() throws Exception {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1003");
        CaseScreenTest.tab(home, 3);
        openDocument(home, "Identity card");
        // The pick button must start ACTION_GET_CONTENT for result. The test answers with a
        // content uri whose bytes are registered on the shadow content resolver, as another app's
        // provider would serve them.
        home.findViewById(R.id.ll_pick_image).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // the file picker (another app) hands back a document it serves
        android.net.Uri picked = android.net.Uri.parse("content://com.android.providers.downloads.documents/document/terms.pdf");
        byte[] pdf = "%PDF-1.4 terms of the loan".getBytes("UTF-8");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(pdf));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.idle();
        saved();
        assertEquals("1", count(home));
        AppDriver.screenshot(home, "docs-pdf");

        // Tapping a picked PDF starts an ACTION_VIEW activity typed application/pdf instead of
        // showing the full-size dialog.
        pages(home).getChildAt(0).findViewById(R.id.iv_captured_picked).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // the viewer (another app) reads it through the app's provider; nothing lies in shared storage
        assertEquals("content", viewer.getData().getScheme());
        assertEquals(new String(pdf, "UTF-8"), new String(home.getContentResolver().openInputStream(viewer.getData()).readAllBytes(), "UTF-8"));
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "myfile.pdf").exists());

        // a kind without a logo of its own is kept too, with the default one
        home.findViewById(R.id.ll_pick_image).performClick();
        picker = shadowOf(home).getNextStartedActivityForResult().intent;
        picked = android.net.Uri.parse("content://com.android.providers.downloads.documents/document/visits.csv");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream("date,visit\n".getBytes("UTF-8")));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        AppDriver.idle();
        saved();
        assertEquals("2", count(home));
    }

    @Test
    public void aDocumentFieldAndAnImageFieldKeepTheirCaptures() {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1004");
        // Tab index 1 holds the case's field rows, which row finds by field key.
        CaseScreenTest.tab(home, 1);
        // the document button asks capture or pick; the camera's photo goes to the field
        View proof = CaseScreenTest.row(home, CaseScreenTest.V + "VISITPROOF").findViewById(R.id.btn_value);
        // The field's button opens a list dialog. Choosing item 0 starts the camera, whose request
        // is answered with a magenta photo.
        proof.performClick();
        AppDriver.idle();
        android.widget.ListView choices = ((android.support.v7.app.AlertDialog) AppDriver.latestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        cameraReturns(home, Color.MAGENTA);
        saved();
        // The button's tag under R.string.tag holds the thumbnail strip, so one child means one
        // capture. The field's stored value for the open case's uid must also be non-null.
        ViewGroup strip = (ViewGroup) ((View) proof.getTag(R.string.tag));
        assertEquals(1, strip.getChildCount());
        assertNotNull(com.evveza.corelib.handlers.ScreenConfigHandler.getInstance().getFieldValue(
                com.evveza.corelib.fragements.TabsFragment._instance.uid, CaseScreenTest.V + "VISITPROOF", "", "", "-1", "-1"));

        // the image field's own selector takes the next photo
        View photos = CaseScreenTest.row(home, CaseScreenTest.V + "PHOTOS");
        // The image field row has its own capture button and count label, separate from the
        // document field's strip.
        capture(home, photos.findViewById(R.id.ll_capture_image), Color.YELLOW);
        saved();
        assertEquals("1", ((TextView) photos.findViewById(R.id.tv_count)).getText().toString());
        CaseScreenTest.show(home, photos);
        AppDriver.screenshot(home, "docs-visit");

        // both are there when the case is opened again
        home.onBackPressed();
        AppDriver.idle();
        CaseScreenTest.tapCard(home, "LN1004");
        CaseScreenTest.tab(home, 1);
        proof = CaseScreenTest.row(home, CaseScreenTest.V + "VISITPROOF").findViewById(R.id.btn_value);
        assertEquals(1, ((ViewGroup) proof.getTag(R.string.tag)).getChildCount());
        assertEquals("1", ((TextView) CaseScreenTest.row(home, CaseScreenTest.V + "PHOTOS").findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void aRecordingIsMadePlayedBackSavedAndPlayedFromTheList() throws Exception {
        Activity home = CaseScreenTest.openCase(new AppDriver(server), "LN1001");
        // the device's player knows the length of what it is given
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(new org.robolectric.shadows.ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public org.robolectric.shadows.ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0);
            }
        });
        com.evveza.corelib.utils.MarkCompleteTest.menu(home, "Record Audio");
        android.app.Dialog recorder = AppDriver.latestDialog();
        // The first click on the start/stop button starts recording. Before the second click stops
        // it, the test writes bytes to recording.mp3 in external storage, so the saved recording
        // has a file behind it.
        recorder.findViewById(R.id.btn_startAndStopRecording).performClick();
        // the microphone's take, written where the recorder was told to write
        java.io.File take = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "recording.mp3");
        java.nio.file.Files.write(take.toPath(), "ID3 a short talk at the door".getBytes("UTF-8"));
        recorder.findViewById(R.id.btn_startAndStopRecording).performClick();
        AppDriver.idle();

        // While playing, the play button's label is the stop string; the second click stops
        // playback before the recording is saved.
        recorder.findViewById(R.id.btn_playAndStopRecording).performClick();
        AppDriver.idle();
        assertEquals(home.getString(R.string.stop), ((TextView) recorder.findViewById(R.id.btn_playAndStopRecording)).getText().toString());
        recorder.findViewById(R.id.btn_playAndStopRecording).performClick();

        ((EditText) recorder.findViewById(R.id.tag_edittext)).setText("At the door");
        // Saving with the tag "At the door" must add one row captioned with that tag. Tapping the
        // row's playback view must start the player held by the first entry of
        // AudioRecording._arrayOfVoiceDoc, which reports that it is playing and lasts 4000 ms.
        recorder.findViewById(R.id.saveAudioRecording).performClick();
        AppDriver.idle();
        android.widget.ListView saved = (android.widget.ListView) recorder.findViewById(R.id.listOfRecordings);
        assertEquals(1, saved.getAdapter().getCount());
        View item = saved.getAdapter().getView(0, null, saved);
        assertEquals("At the door", ((TextView) item.findViewById(R.id.tv_caption)).getText().toString());
        item.findViewById(R.id.tv_playback).performClick();
        AppDriver.idle();
        android.media.MediaPlayer player = com.evveza.corelib.widget.AudioRecording._arrayOfVoiceDoc.get(0).getMediaPlayer();
        assertEquals(true, player.isPlaying());
        assertEquals(4000, player.getDuration());
    }
}
