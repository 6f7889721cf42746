/*
 * Drives the app's push handling from start to end under Robolectric. push starts the messaging
 * service with a Firebase-style Intent, and tray finds the notification the service posted. tap
 * sends that notification's PendingIntent and hands the recorded Intent to the home activity that
 * is already open, while stored flattens what NotificationHandler keeps. Each test signs in first,
 * because tap needs an open home activity. The first test checks that a list push is stored as
 * soon as it arrives but a single message only when it is tapped, then follows a single message's
 * arrow to a response screen or a toast; the second checks that a list posts one notification per
 * group.
 */
package com.evveza.corelib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.NotificationsFragement;
import com.evveza.corelib.fragements.NotificationsJobTest;
import com.evveza.corelib.fragements.ScreenFragment;
import com.evveza.corelib.fragements.Dashboard.DashboardJobTest;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.webservices.Notification;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A push message as Firebase delivers it, by starting the messaging service with an Intent;
 * the user taps the notification it posts, and a support request's answer opens from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class PushTest extends WithStubServer {
    /** Firebase hands a message to the app's messaging service. */
    static void push(String title, String body, String list) {
        // The service is built with this Intent as its start command. Title, body and the optional
        // list travel as string extras, and a null list is left out, so the message comes in as a
        // single one rather than a list.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("title", title);
        message.putExtra("body", body);
        if (list != null)
            message.putExtra("list", list);
        // create followed by startCommand with flags 0 and start id 1 runs the service through one
        // delivered message.
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        AppDriver.idle();
    }

    /** The notification in the tray with this title. */
    static android.app.Notification tray(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every notification the shadow NotificationManager recorded and returns the first
        // whose EXTRA_TITLE matches. String.valueOf turns a missing title into "null", so untitled
        // entries are skipped instead of throwing.
        for (android.app.Notification shown : shadowOf(manager).getAllNotifications())
            if (title.equals(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))))
                return shown;
        // Fails the calling test directly when no posted notification carries the title.
        throw new AssertionError("no notification " + title);
    }

    /**
     * The user taps a notification of the tray: its Intent goes to the home screen on top (a
     * singleTop activity gets it as a new Intent).
     */
    static void tap(android.app.Notification notification, FragmentActivity home) throws Exception {
        notification.contentIntent.send();
        // Under Robolectric, sending the PendingIntent records an activity start.
        // getNextStartedActivity takes that start off the queue, so each tap consumes one recorded
        // start.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobilActivity.class.getName(), open.getComponent().getClassName());
        // No new activity receives the Intent, so it goes to the open home activity through
        // onNewIntent, as singleTop delivery would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, open);
        AppDriver.idle();
    }

    /**
     * Flattens the handler's groups into "groupId: messageText" strings in the handler's own
     * order, so whole-store checks can compare one string.
     */
    static List<String> stored() {
        List<String> out = new ArrayList<String>();
        for (ArrayList<Notification> group : NotificationHandler.getInstance().getAllNotifications())
            for (Notification n : group)
                out.add(n.groupId + ": " + n.messageText);
        return out;
    }

    @Test
    public void aPushIsSavedOnceAndListedWhenItsNotificationIsTapped() throws Exception {
        AppDriver.grantPermissions();
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("FIELD1", "Field@2026");
        // Two INFO messages of the same group 7 arrive as one JSON array in the list extra.
        String list = "[{\"notificationId\":\"71\",\"groupId\":\"7\",\"messageText\":\"Visit LN1002 before noon.\","
                + "\"createdDate\":\"17/12/2026 09:30:00\",\"status\":0,\"pinned\":\"N\",\"action\":\"INFO\",\"actionTarget\":\"\"},"
                + "{\"notificationId\":\"72\",\"groupId\":\"7\",\"messageText\":\"Call LN1004 today.\","
                + "\"createdDate\":\"17/12/2026 09:31:00\",\"status\":0,\"pinned\":\"N\",\"action\":\"INFO\",\"actionTarget\":\"\"}]";
        push("Collections", "2 messages", list);
        String app = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // A list push is stored on arrival, before any tap. The expected order puts the
        // later-created message first, the reverse of the array.
        assertEquals("[7: Call LN1004 today., 7: Visit LN1002 before noon.]", stored().toString());

        // The list's notification is found by the app's name, not by the pushed "Collections"
        // title.
        tap(tray(app), home);
        assertTrue(AppDriver.shownFragment(home) instanceof NotificationsFragement);
        // Tapping the list notification must not store its messages again: the same two entries
        // remain.
        assertEquals("[7: Call LN1004 today., 7: Visit LN1002 before noon.]", stored().toString());
        AppDriver.screenshot(home, "push-list");

        // a single message: kept when its notification is tapped, once
        push("Support", "Your request was answered:9001", null);
        // A single message is not stored on receipt, so the count stays at the two list entries
        // until it is tapped.
        assertEquals(2, stored().size());
        tap(tray("Support"), home);
        assertTrue(AppDriver.shownFragment(home) instanceof NotificationsFragement);
        // After the tap it is stored once, under group REQUEST, after the group 7 entries.
        assertEquals("[7: Call LN1004 today., 7: Visit LN1002 before noon., REQUEST: Your request was answered:9001]", stored().toString());
        AppDriver.screenshot(home, "push-single");

        // its OPEN action: the response screen downloads the answer kept for request 9001
        NotificationsJobTest.row(home, "Your request was answered:9001").findViewById(R.id.iv_notifications_arrow_icon).performClick();
        // Waits until "Support desk" appears anywhere in the window, then checks that the main
        // container holds the answer's subject and reply.
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DashboardJobTest.texts(home.getWindow().getDecorView()).contains("Support desk");
            }
        });
        assertTrue(AppDriver.shownFragment(home) instanceof ScreenFragment);
        List<String> texts = DashboardJobTest.texts(home.findViewById(R.id.main_container));
        assertTrue(texts.toString(), texts.contains("Receipt printer does not pair"));
        assertTrue(texts.contains("Switch the printer off and on, then pair it again from Settings."));
        AppDriver.screenshot(home, "push-response");

        // a request not answered yet: the server's message
        push("Support request", "Your request about the zone map is open:9002", null);
        tap(tray("Support request"), home);
        // The toast count is read before the click, so the wait below ends only on a new toast and
        // not on one already shown.
        final int toasts = ShadowToast.shownToastCount();
        NotificationsJobTest.row(home, "Your request about the zone map is open:9002").findViewById(R.id.iv_notifications_arrow_icon).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // The toast must carry the server's message with request 9002 in it.
        assertEquals("No response has been given to request 9002 yet", ShadowToast.getTextOfLatestToast());
    }

    /** A push list of two groups posts a notification for each, and the first one still opens the list. */
    @Test
    public void theFirstGroupsNotificationOfAPushListStillOpensTheList() throws Exception {
        AppDriver.grantPermissions();
        FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("FIELD1", "Field@2026");
        // The same two messages as above, but in groups 7 and 8, so the push yields one
        // notification per group, as the size check of 2 expects.
        String list = "[{\"notificationId\":\"81\",\"groupId\":\"7\",\"messageText\":\"Visit LN1002 before noon.\","
                + "\"createdDate\":\"17/12/2026 09:30:00\",\"status\":0,\"pinned\":\"N\",\"action\":\"INFO\",\"actionTarget\":\"\"},"
                + "{\"notificationId\":\"82\",\"groupId\":\"8\",\"messageText\":\"Call LN1004 today.\","
                + "\"createdDate\":\"17/12/2026 09:31:00\",\"status\":0,\"pinned\":\"N\",\"action\":\"INFO\",\"actionTarget\":\"\"}]";
        push("Collections", "2 messages", list);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // Arrays.toString joins each notification's inbox lines and gives "null" when there are
        // none. Only the notification holding the group 7 message therefore matches and is tapped.
        for (android.app.Notification group : shown)
            if (Arrays.toString(group.extras.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES)).contains("Visit LN1002 before noon."))
                tap(group, home);
        assertTrue(AppDriver.shownFragment(home) instanceof NotificationsFragement);
    }
}
