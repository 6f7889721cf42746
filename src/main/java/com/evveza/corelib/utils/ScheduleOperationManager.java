/*
 * Holds one process-wide instance that sets a one-time alarm for an item id at a given calendar
 * time. updateScheduleOfSelectedItem gathers the reminder interval, the applicant name and the
 * id's application list from handler singletons. Only when that list is non-empty does it ask the
 * alarm receiver to set a timer, under a freshly drawn alarm id.
 */
package com.evveza.corelib.utils;

import android.content.Context;
import android.util.Log;

import com.evveza.corelib.handlers.AllocationHandler;
import com.evveza.corelib.handlers.NotificationHandler;
import com.evveza.corelib.handlers.ScreenConfigHandler;
import com.evveza.corelib.receivers.AlarmManagerBroadcastReceiver;
import com.evveza.corelib.webservices.Applications;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ScheduleOperationManager {

	private static ScheduleOperationManager schedular = null;
	private Context context;
	private AlarmManagerBroadcastReceiver alarm = null;

	private ScheduleOperationManager(Context contexct) {
		this.context = contexct;
		alarm = new AlarmManagerBroadcastReceiver();
	}

	/**
	 * The first caller's context is kept in the static instance; later calls get the same instance
	 * and their context is ignored.
	 */
	public static synchronized ScheduleOperationManager getInstance(Context context) {
		if (schedular == null) {
			schedular = new ScheduleOperationManager(context);
		}
		return schedular;
	}

	public void updateScheduleOfSelectedItem(String id, Calendar date_time) {

		String screenName = NotificationHandler.getInstance().getReminderInterval();
		String defaultApp = CommonUtils.getAppName(context);
		ArrayList<Applications> appList = AllocationHandler.getInstance().getApplications(id);
		String applicantName = ScreenConfigHandler.getInstance().getApplicantName(id);
		defaultApp.charAt(0);
		Random r = new Random();
		
		if (appList.size() > 0) {
			Log.e("idTxt", "" + date_time.toString());
			// A new random int, possibly negative, is drawn as the id for each alarm set here.
			int newAlarmID = r.nextInt();
			alarm.setOnetimeTimer(context, applicantName, newAlarmID, date_time.getTimeInMillis(), screenName, id);

		}

	}

}
