/*
 * Drives the notification screens against the stub server's seeded notifications. One helper
 * fetches them from the settings screen. Another finds a shown row by its exact text inside a list
 * of groups, each holding its own inner list. A third renders the stored notifications as one
 * string, so a test can compare the whole store at once. One test signs in as a field user, reads,
 * completes, opens and deletes notifications, checking the store, unread count and lists after
 * each step; the other signs in as a supervisor and follows an update notification through the
 * configuration download.
 */
package com.evveza.corelib.fragements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.fragements.Dashboard.DashboardJobTest;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.utils.AppConstants;
import com.evveza.corelib.webservices.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The notifications a user gets (seed: to all "Month-end drive..." pinned, group 1; to
 * FIELD1 "Case LN1003 was assigned to you." GETINCREMENTALLOC, group 2; to SUPER1 "Configuration
 * updated..." UPDATE, group 3): listed by group, read, pinned, deleted and acted on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class NotificationsJobTest extends WithStubServer {
    /** Settings, "Get notifications", OK; the download ends with its alert, closed with OK. */
    static void getNotifications(FragmentActivity home) {
        MapsJobTest.openDrawerItem(home, R.string.drawer_settings);
        home.findViewById(R.id.btn_get_notification).performClick();
        AppDriver.idle();
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // A ProgressDialog is itself an AlertDialog, so the wait needs both checks: it ends only
        // when an alert other than the progress indicator is the latest dialog, that is, when the
        // download has ended.
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = AppDriver.latestDialog();
                return d instanceof AlertDialog && !(d instanceof ProgressDialog);
            }
        });
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The shown row of the notification with this text. */
    public static View row(FragmentActivity home, String text) {
        ListView groups = (ListView) home.findViewById(R.id.listview_group_notfications);
        // Only laid-out rows of each group are searched, so the notification must be visible, and
        // its message must match the text exactly.
        for (int g = 0; g < groups.getChildCount(); g++) {
            ListView items = (ListView) groups.getChildAt(g).findViewById(R.id.listview_notification);
            for (int i = 0; i < items.getChildCount(); i++) {
                TextView message = (TextView) items.getChildAt(i).findViewById(R.id.tv_notification_msg);
                if (text.equals(message.getText().toString()))
                    return items.getChildAt(i);
            }
        }
        // A missing row fails the test at once, naming the searched text.
        throw new AssertionError("no notification " + text);
    }

    /** The stored notifications of the signed-in user: group: text (status, pinned). */
    static String stored() {
        List<String> out = new ArrayList<String>();
        for (ArrayList<Notification> group : NotificationHandler.getInstance().getAllNotifications())
            for (Notification n : group)
                out.add(n.groupId + ": " + n.messageText + " (" + n.status + "," + n.pinned + ")");
        // Entries follow the handler's group order and then the order inside each group; the
        // list's own toString wraps them in brackets and joins them with a comma and a space, so
        // one notification in group 2 with status 1 and pinned y prints as "[2: Case LN1003 was
        // assigned to you. (1,y)]".
        return out.toString();
    }

    static final String DRIVE = "Month-end drive: please sync all visits by 6 pm.";
    static final String ASSIGNED = "Case LN1003 was assigned to you.";

    @Test
    public void listedByGroupReadPinnedActedOnAndDeleted() throws Exception {
        AppDriver.grantPermissions();
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("FIELD1", "Field@2026");
        getNotifications(home);
        MapsJobTest.openDrawerItem(home, R.string.drawer_notifications);
        assertTrue(AppDriver.shownFragment(home) instanceof NotificationsFragement);
        ListView groups = (ListView) home.findViewById(R.id.listview_group_notfications);
        // The field user receives the notification sent to all and its own assigned one, but not
        // the supervisor's update, so two groups are listed.
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("[1: " + DRIVE + " (0,y), 2: " + ASSIGNED + " (0,n)]", stored());
        assertEquals(2, NotificationHandler.getInstance().getUnreadNotificationsCount());
        AppDriver.screenshot(home, "notifications");

        // read: the full text in a dialog, and the notification counts as read
        row(home, ASSIGNED).performClick();
        AppDriver.idle();
        assertTrue(DashboardJobTest.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains(ASSIGNED));
        AppDriver.dismissDialogs();
        // With the full-text dialog dismissed one unread notification is left, so opening the row
        // is what marked it read.
        assertEquals(1, NotificationHandler.getInstance().getUnreadNotificationsCount());

        // pinned, then acted on: the case it names opens
        row(home, ASSIGNED).findViewById(R.id.iv_notifications_complete_icon).performClick();
        AppDriver.idle();
        // Tapping the complete icon turns the assigned notification's status from 0 to 1 and its
        // pinned flag from n to y, while the drive notification stays as it was.
        assertEquals("[1: " + DRIVE + " (0,y), 2: " + ASSIGNED + " (1,y)]", stored());
        row(home, ASSIGNED).findViewById(R.id.iv_notifications_arrow_icon).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.shownFragment(home) instanceof ScreenFragment);
        // The opened case screen carries its case id in its arguments under the shared UID
        // parameter key, which is then used to look up the applicant name.
        String uid = AppDriver.shownFragment(home).getArguments().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        assertEquals("SURESH NAIK", ScreenConfigHandler.getInstance().getApplicantName(uid));
        AppDriver.screenshot(home, "notification-case");

        // back on the list, the drive notification deleted
        home.onBackPressed();
        AppDriver.idle();
        row(home, DRIVE).findViewById(R.id.iv_notifications_delete_icon).performClick();
        AppDriver.idle();
        // Deleting asks for confirmation first; after OK the drive notification is gone from the
        // store and the group list is down to the one remaining group.
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[2: " + ASSIGNED + " (1,y)]", stored());
        assertEquals(1, ((ListView) home.findViewById(R.id.listview_group_notfications)).getAdapter().getCount());
    }

    @Test
    public void anUpdateNotificationUpdatesTheConfiguration() throws Exception {
        AppDriver.grantPermissions();
        final FragmentActivity home = (FragmentActivity) new AppDriver(server).signIn("SUPER1", "Super@2026");
        getNotifications(home);
        // The allocation reset time is read before the update, so the end of the test can show the
        // cases were fetched again.
        String allocated = com.evveza.corelib.utils.CommonUtils.getAllocationResetTime("COLLECTION");
        MapsJobTest.openDrawerItem(home, R.string.drawer_notifications);
        row(home, "Configuration updated: please update your app data.").findViewById(R.id.iv_notifications_arrow_icon).performClick();
        AppDriver.idle();
        // The arrow on an update notification first asks whether to update the configuration,
        // using the optional wording, as the first text in the dialog.
        assertEquals(home.getString(R.string.update_config_data_confirmation_optional),
                DashboardJobTest.texts(AppDriver.latestDialog().getWindow().getDecorView()).get(0));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = AppDriver.latestDialog();
                return d instanceof AlertDialog && !(d instanceof ProgressDialog);
            }
        });
        assertTrue(DashboardJobTest.texts(AppDriver.latestDialog().getWindow().getDecorView()).contains("Data reseted Successfully"));
        AppDriver.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // the cases were fetched again
        assertTrue(Long.parseLong(com.evveza.corelib.utils.CommonUtils.getAllocationResetTime("COLLECTION")) > Long.parseLong(allocated));
    }
}
