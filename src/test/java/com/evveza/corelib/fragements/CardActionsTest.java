/*
 * Tests what a card on the My Cases list offers, opened through WorkListScreen.openMyCases on a
 * screen set to 360 by 1000 dp. The tests cover the call, SMS and e-mail intents; the more-actions
 * menu; tags that are kept after the list reopens; a scheduled visit whose alarm fires half an
 * hour early, posts a notification and opens the case; and deleting a case from its screen's
 * floating menu. The helper started consumes the next started intent as "action data", and uid
 * finds a case's uid by applicant name in the listing's static adapter.
 */
package com.evveza.corelib.fragements;

import static com.evveza.corelib.fragements.WorkListScreen.card;
import static com.evveza.corelib.AppDriver.shownFragment;
import static com.evveza.corelib.fragements.WorkListScreen.names;
import static com.evveza.corelib.fragements.WorkListScreen.ok;
import static com.evveza.corelib.fragements.WorkListScreen.openMyCases;
import static com.evveza.corelib.fragements.WorkListScreen.pickDate;
import static com.evveza.corelib.fragements.WorkListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.corelib.AppDriver;
import com.evveza.corelib.WithStubServer;
import com.evveza.corelib.activity.MobilActivity;
import com.evveza.corelib.activity.R;
import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.receivers.AlarmManagerBroadcastReceiver;
import com.evveza.corelib.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/** What a card offers: call, SMS and e-mail, tags, a visit with its reminder, the more-actions menu; deleting a case. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class CardActionsTest extends WithStubServer {
    /** The Intent the app asked Android to start, as "action data". */
    static String started(FragmentActivity home) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one;
        // if nothing was started, the null intent throws NullPointerException here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    static String uid(String name) {
        // ListingFragement.adapter is static, so this reads the rows of the listing shown last;
        // the first row whose custname matches gives the uid.
        for (Object row : ListingFragement.adapter.getlist()) {
            com.evveza.corelib.pojoclasses.ListData data = (com.evveza.corelib.pojoclasses.ListData) row;
            if (name.equals(data.getListFields().get("custname"))) {
                return data.getUid();
            }
        }
        throw new AssertionError("no case of " + name);
    }

    @Test
    public void aCardCallsTextsAndMailsTheApplicantAndTagsTheCase() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        View ravi = card(home, "RAVI KUMAR");
        ravi.findViewById(R.id.tv_Call).performClick();
        // Each click must start exactly one intent, which started consumes before the next click.
        assertEquals(Intent.ACTION_CALL + " tel:9800000001", started(home));
        ravi.findViewById(R.id.tv_sms).performClick();
        assertEquals(Intent.ACTION_SENDTO + " smsto:9800000001", started(home));
        ravi.findViewById(R.id.tv_email).performClick();
        assertEquals(Intent.ACTION_SENDTO + " mailto:ravi@example.com", started(home));

        // the more-actions menu: the list's allowed and quick actions
        ravi.findViewById(R.id.rl_more).performClick();
        AppDriver.idle();
        AppDriver.screenshot(AppDriver.latestDialog(), "card-more-actions");
        ListView actions = (ListView) AppDriver.latestDialog().findViewById(R.id.lv_menu_actions);
        // Only rows laid out in the dialog are children of the ListView, so all five labels must
        // fit on screen.
        String[] labels = new String[actions.getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) actions.getChildAt(i).findViewById(R.id.tv_action_item)).getText().toString();
        }
        assertEquals(Arrays.asList("call", "sms", "email", "map", "receipt"), Arrays.asList(labels));
        // Position 1 is sms in the list above, so the SENDTO smsto intent is expected.
        actions.performItemClick(actions.getChildAt(1), 1, 1);
        AppDriver.idle();
        assertEquals(Intent.ACTION_SENDTO + " smsto:9800000001", started(home));

        // tags: the master's, the case's own ticked
        ravi.findViewById(R.id.rl_tag).performClick();
        AppDriver.idle();
        AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
        AppDriver.screenshot(dialog, "card-tags");
        // The tag list is the first child of the dialog's R.id.custom frame.
        ListView tags = (ListView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(3, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            CheckBox tag = (CheckBox) tags.getChildAt(i).findViewById(R.id.cb_selector);
            // Only Priority starts ticked; clicking Promise ticks it, so the card's tag text
            // becomes Priority,Promise in that order.
            assertEquals(tag.getText().toString().equals("Priority"), tag.isChecked());
            if (tag.getText().toString().equals("Promise")) {
                tag.performClick();
            }
        }
        ok(dialog);
        assertEquals("Priority,Promise", text(card(home, "RAVI KUMAR"), "tv_tag"));
        // kept on the case: the list opened again shows it
        shadowOf(home).clickMenuItem(R.id.action_main_menu_home);
        AppDriver.idle();
        android.widget.GridView menus = (android.widget.GridView) home.findViewById(R.id.gv_main_menu);
        // The grid tile at position 0 is the one that reopens this list.
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        AppDriver.idle();
        assertEquals("Priority,Promise", text(card(home, "RAVI KUMAR"), "tv_tag"));
    }

    @Test
    public void aVisitScheduledOnTheCardRemindsTheUserWhoseNotificationOpensTheCase() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        // Two days ahead keeps both the visit and its reminder in the future; Calendar's MONTH is
        // zero-based, while pickDate is given a 1-based month.
        Calendar visit = Calendar.getInstance();
        visit.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(card(home, "LATA SHETTY").findViewWithTag("tv_date_time"),
                visit.get(Calendar.YEAR), visit.get(Calendar.MONTH) + 1, visit.get(Calendar.DAY_OF_MONTH));
        TimePickerDialog time = (TimePickerDialog) AppDriver.latestDialog();
        time.updateTime(10, 30);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // The expected time is rebuilt as 10:30:00.000 on the picked day, shown as dd/MM/yyyy
        // followed by 10:30 AM.
        visit.set(Calendar.HOUR_OF_DAY, 10);
        visit.set(Calendar.MINUTE, 30);
        visit.set(Calendar.SECOND, 0);
        visit.set(Calendar.MILLISECOND, 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(visit.getTime()) + " 10:30 AM", text(card(home, "LATA SHETTY"), "tv_date_time"));
        AppDriver.screenshot(home, "worklist-scheduled");

        // the reminder: half an hour before the visit (to the minute)
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms are matched on the component of their saved intent, and the last match is
            // kept.
            if (AlarmManagerBroadcastReceiver.class.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        // Both sides are compared in whole minutes: a visit at 10:30 gives a trigger at 10:00, and
        // integer division by 60000 drops the seconds and milliseconds.
        assertEquals((visit.getTimeInMillis() - 30 * 60 * 1000) / 60000, alarm.getTriggerAtMs() / 60000);

        // the time comes: Android fires the alarm, the app posts its notification
        try {
            // Sending the PendingIntent delivers the broadcast as though the alarm had fired; if
            // the intent was cancelled, the test fails.
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        AppDriver.idle();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = null;
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            if ("LATA SHETTY due at 10:30 AM".equals(posted.extras.getString(Notification.EXTRA_TEXT))) {
                reminder = posted;
            }
        }
        assertNotNull(reminder);
        // The notification must have been posted on a channel that exists.
        assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));

        // the user taps it: the case opens
        try {
            reminder.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The started intent is read from the application's shadow, and MobilActivity is built
        // from it as a new instance.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity again = Robolectric.buildActivity(MobilActivity.class, opened).setup().get();
        AppDriver.idle();
        ScreenFragment screen = (ScreenFragment) shownFragment(again);
        // The uid is read from the ScreenFragment's arguments under the UID param key and mapped
        // back to the applicant's name.
        String uid = screen.getArguments().getString(AppConstants.getParamString(AppConstants.GlobalParamEnum.UID));
        assertEquals("LATA SHETTY", ScreenConfigHandler.getInstance().getApplicantName(uid));
    }

    @Test
    public void aCaseDeletedFromItsScreenLeavesTheList() {
        FragmentActivity home = openMyCases(new AppDriver(server));
        // The uid is taken while the case is still in the adapter, so the allocation can be looked
        // up after the delete.
        String meera = uid("MEERA JOSHI");
        card(home, "MEERA JOSHI").findViewById(R.id.rl_listing_item_container).performClick();
        AppDriver.idle();
        assertTrue(shownFragment(home) instanceof ScreenFragment);
        home.findViewById(R.id.fabDetailButton).performClick();
        AppDriver.idle();
        Dialog menu = AppDriver.latestDialog();
        ListView items = (ListView) menu.findViewById(R.id.fab_listView);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Menu entries are matched by their view tag Delete, not by their text.
            if ("Delete".equals(items.getChildAt(i).getTag())) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppDriver.idle();
        AlertDialog confirm = (AlertDialog) AppDriver.latestDialog();
        assertEquals(home.getString(R.string.are_you_sure_you_want_to_delete_this_application),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ok(confirm);
        assertTrue(shownFragment(home) instanceof ListingFragement);
        // The names are compared as sets: the three other cases remain, whatever their order, and
        // MEERA JOSHI is gone.
        assertEquals(new HashSet<String>(Arrays.asList("RAVI KUMAR", "SURESH NAIK", "LATA SHETTY")), new HashSet<String>(names(home)));
        assertNull(AllocationHandler.getInstance().getApplication(meera));
    }
}
