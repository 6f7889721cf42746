package com.evveza.corelib.utils;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.evveza.corelib.async.DownloadInitialDataAsync;
import com.evveza.corelib.interfaces.ServiceCallListener;
import com.evveza.corelib.webservices.JsonResponse;

/**
 * Fetches notifications while on mobile data and re-arms itself with a one-shot alarm after each
 * fetch, so the schedule lasts only as long as each run reschedules.
 */
public class NotificationOverDataService extends IntentService implements ServiceCallListener {

	
	
	public static String ACTION_UPDATE = "action_update";
	public static String ACTION_CANCEL = "action_cancel";
	public static String ACTION_UPDATE_NOTIFICATION = "UpdateNotification";

	


	public NotificationOverDataService() {
		super(NotificationOverDataService.class.getSimpleName());
	}

	

	/**
	 * Schedule next service call if there is any interval time set
	 */
	private void scheduleNextUpdate() {
		long repeatInterval = 0;
		// Get the current time
		long currentTimeMillis = System.currentTimeMillis();
		// Retrieve the interval type and time (in minutes) from shared preferences

		CommonUtils.SYNC interval_type = CommonUtils.SYNC.toMyEnum(SharedPrefsManager.getStringValue(
				getApplicationContext(), SharedPrefsManager.SYNC_NOTIFICATIONS_ON_MOBILE_DATA_TYPE));
		int interval_time = SharedPrefsManager.getIntValue(getApplicationContext(),
				SharedPrefsManager.GET_NOTIFICATION_OVER_MOBILEDATA_INTERVAL_TIME);

		// Only AUTO with a positive interval schedules a next run; any other type or an interval
		// of 0 or less ends the chain.
		if (interval_type == CommonUtils.SYNC.AUTO) {
			if (interval_time > 0) {
				// Minutes to milliseconds, e.g. 15 gives 900000. The 1000L keeps the product in
				// long arithmetic so large intervals do not overflow int.
				repeatInterval = interval_time * 1000L * 60;
			}
		}

		if (repeatInterval != 0) {
			// Schedule an alarm to fire the next notification fetch
			getAlarmManager().set(AlarmManager.RTC, currentTimeMillis + repeatInterval, getPendingIntent());
		}

	}

	/**
	 * 
	 * Returns the Pending Intent
	 * 
	 * @return PendingIntent
	 */
	private PendingIntent getPendingIntent() {

		// Create an intent to invoke the service.
		Intent intent = new Intent(this, this.getClass());
		intent.setAction(NotificationOverDataService.ACTION_UPDATE);

		// Create a Pending Intent.
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {

		if (workIntent.getAction() != null && workIntent.getAction().equals(ACTION_CANCEL)) {
			getAlarmManager().cancel(getPendingIntent());
			stopSelf();
		} else if (workIntent.getAction() != null && workIntent.getAction().equals(ACTION_UPDATE)) {
			// Signed out or with no mobile connection there is no fetch and no reschedule, so the
			// periodic chain stops until the service is started again.
			if(SharedPrefsManager.getMemoryStringValue("server_user_name").length() > 0
					&& CommonUtils.isMobileConnected(getApplicationContext())){
				new DownloadInitialDataAsync(getApplicationContext(), this, true,
						AppConstants.getParamString(AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL)).execute();
				scheduleNextUpdate();
			}
			
		} else {
			// Any other action, including none, cancels an existing alarm before scheduling, so at
			// most one alarm is pending.
			getAlarmManager().cancel(getPendingIntent());
			scheduleNextUpdate();
		}

	}



	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse, String webservice) {
		webservice.equalsIgnoreCase(AppConstants
				.getParamString(AppConstants.GlobalParamEnum.GET_NOTIFICATIONS_CALL));

	}

	@Override
	public void onAsyncCompleteResponse(JsonResponse jsonResponse, String webservice, String tag) {
		// The tag is ignored; both callbacks handle the response the same way.
		onAsyncCompleteResponse(jsonResponse, webservice);

	}

}
