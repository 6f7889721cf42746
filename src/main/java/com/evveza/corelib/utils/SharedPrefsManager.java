/*
 * Wraps the default shared preferences with typed static save, read and remove helpers keyed by
 * the constants below. It also holds login details (user names, password, tokens and last login
 * time) in a static map that lasts only as long as the process. getStringValue checks that map
 * first, so a key held in memory always hides a stored preference of the same name.
 * Permission-prompt flags are stored as booleans under the permission string itself.
 */
package com.evveza.corelib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Set;

public class SharedPrefsManager {
	public static final String LIST_ID = "listid";
	public static final String MENU_ID = "menuid";
	public static final String TABID = "tabid";
	public static final String TABSEQ = "tabseq";
	public static final String SUBTABID = "subtabid";
	public static final String SUBTABSEQ = "subtabseq";

	/**
	 * SERVER_USER_NAME, PING_FED_USER_NAME and PING_FED_PASSWD are preloaded into the memory map,
	 * so getStringValue never reads them from the preference file.
	 */
	public static final String SERVER_URL = "server_url";
	public static final String SERVER_USER_NAME = "server_user_name";
	public static final String SERVER_PASSWD = "server_passwd";
	public static final String PING_FED_URL = "ping_fed_server_url";
	public static final String PING_FED_USER_NAME = "ping_fed_uname";
	public static final String PING_FED_PASSWD = "ping_fed_passwd";
	public static final String SYNC_UID = "sync_uid";
	public static final String SYNC_COMPLETED_TIME = "sync_completed_time";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String CUSTOMER_SUPPORT_SCREEN_ID = "cust_spprt_screen_id";
	public static final String SYNC_ON_WIFI_TYPE = "sync_on_wifi_type";
	public static final String AUTO_SYNC_OVER_WIFI_INTERVAL_TIME = "auto_sync_over_wifi";
	public static final String SYNC_ON_MOBILE_DATA_TYPE = "sync_on_mobile_data_type";
	public static final String AUTO_SYNC_OVER_MOBILEDATA_INTERVAL_TIME = "auto_sync_over_mobile_data";

	/**
	 * The notification services read these types through getStringValue and the intervals through
	 * getIntValue as minutes; a missing interval reads as 0, which schedules no alarm.
	 */
	public static final String SYNC_NOTIFICATIONS_ON_WIFI_TYPE = "sync_notifications_on_wifi_type";
	public static final String GET_NOTIFICATION_OVER_WIFI_INTERVAL_TIME = "get_notifications_over_wifi";
	public static final String SYNC_NOTIFICATIONS_ON_MOBILE_DATA_TYPE = "sync_notifications_on_mobile_data_type";
	public static final String GET_NOTIFICATION_OVER_MOBILEDATA_INTERVAL_TIME = "get_notifications_over_mobile_data";

	public static final String PREVIOUS_TRACKED_LATITUDE = "previous_tracked_latitude";
	public static final String PREVIOUS_TRACKED_LONGITUDE = "previous_tracked_longitude";
	public static final String SYNC_APPLICATION_ID = "sync_application_id";
	public static final String SYNC_SCREN_ID = "sync_screen_id";
	public static final String SYNC_APPLICANT_ID = "sync_applicant_id";
	public static final String COMPRESSED_IMAGE_SIZE = "compressed_image_size";
	public static final String COMPRESSION_TYPE = "compression_type";
	public static final String Remembered = "Remembered";
	public static final String Counter = "Counter";
	public static final String READY_TO_DELETE_APPLICATION_ID = "delete_application_id";
	public static final String READY_TO_DELETE_SCREEN_ID = "delete_screen_id";
	public static final String READY_TO_DELETE_APPLICANT_ID = "delete_applicant_id";
	public static final String READY_TO_DELETE_SECTION_ID = "delete_section_id";
	public static final String READY_TO_DELETE_GRID_ID = "delete_grid_id";
	public static final String LAST_SELECTED_ENVIRONMENT = "LAST_SELECTED_ENVIRONMENT";
	public static final String FORGOT_PIN = "forgot_pin";
	public static final String ISFIRSTLOGIN = "isfirstlogin";
	public static final String SHOW_MAP_IN_RESUME = "show_map_in_resume";
	public static final String BACKGROUND_USER_NAME = "background_user_name";
	public static final String ENVIRONMENT = "ENVIRONMENT";
	public static final String REMEMBERED_USER_NAME = "remembered_user_name";
	public static final String IS_ENVIRONMENTAL_SETUP_ENABLED = "is_environment_setup_enabled";
	public static final String TRACK_STATUS = "track_status";
	public static final String APP_ID = "app_id";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String CLIENT_TOKEN = "client_token";
	public static final String LOGIN_TOKEN = "login_token";
	public static final String SELECTEDLANGUAGE = "selectedlanguage";
	public static final String SELECTEDENVIRONMENT = "selectedenvironment";
	// In-memory store for login details, kept out of the shared preferences
	private static HashMap<String, Object> mapLoginDetails = new HashMap<String, Object>();
	static {
		// Runs once when the class loads, so memory lookups give "" or 0 rather than null before
		// any login.
		initMemory();
	}

	/**
	 * Resets the six login entries to empty strings and a zero login time; keys added through
	 * setMemoryStringValue are left in place.
	 */
	public static void initMemory() {
		mapLoginDetails.put(SERVER_USER_NAME, "");
		mapLoginDetails.put(PING_FED_USER_NAME, "");
		mapLoginDetails.put(PING_FED_PASSWD, "");
		mapLoginDetails.put(LAST_LOGIN_TIME, (long) 0);
		mapLoginDetails.put(LOGIN_TOKEN, "");
		mapLoginDetails.put(CLIENT_TOKEN, "");
	}

	/**
	 * Uses the typed put that matches the value's runtime type and stores a Uri as its string
	 * form, then commits synchronously. A null or any other type matches no branch, so nothing new
	 * is written.
	 */
	public static void saveValue(Context context, String key, Object value) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor prefsEditor = myPrefs.edit();
		if (value instanceof String) {
			prefsEditor.putString(key, (String) value);
		}
		if (value instanceof Set<?>) {
			prefsEditor.putStringSet(key, (Set<String>) value);
		}
		if (value instanceof Integer) {
			prefsEditor.putInt(key, (Integer) value);
		}
		if (value instanceof Boolean) {
			prefsEditor.putBoolean(key, (Boolean) value);
		}
		if (value instanceof Long) {
			prefsEditor.putLong(key, (Long) value);
		}
		if (value instanceof Uri) {
			prefsEditor.putString(key, ((Uri) value).toString());
		}
		prefsEditor.commit();

	}

	/**
	 * A key in the memory map is answered from there; otherwise a missing preference reads as "".
	 * LAST_LOGIN_TIME holds a Long in memory, so reading it here fails the String cast.
	 */
	public static String getStringValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (mapLoginDetails.containsKey(key))
			return getMemoryStringValue(key);
		return myPrefs.getString(key, "");
	}

	/**
	 * Gives "" both for an absent key and for a key mapped to null.
	 */
	public static String getMemoryStringValue(String key) {
		if (mapLoginDetails.get(key) != null)
			return (String) mapLoginDetails.get(key);
		else
			return "";
	}

	/**
	 * Adding a new key here makes getStringValue answer that key from memory from then on.
	 */
	public static void setMemoryStringValue(String key, String value) {
		mapLoginDetails.put(key, value);
	}

	/**
	 * An absent key, a null value or an empty string reads as 0; any other value must be a Long,
	 * as stored by initMemory or saveLoginDetails.
	 */
	public static long getMemoryLongValue(String key) {
		if (mapLoginDetails.get(key) != null && !("".equals(mapLoginDetails.get(key))))
			return (Long) mapLoginDetails.get(key);
		else
			return 0;
	}

	/**
	 * After removal, getStringValue falls back to the preference file for this key, and
	 * getMemoryStringValue returns "" until the key is put back.
	 */
	public static void removeMemoryValue(String key) {
		mapLoginDetails.remove(key);
	}

	public static int getIntValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getInt(key, 0);
	}

	public static int getIntValue(Context context, String key, int defaultvalue) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getInt(key, defaultvalue);
	}

	public static long getLongValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getLong(key, 0l);
	}

	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getBoolean(key, false);
	}

	/**
	 * A missing key still yields a Uri parsed from the empty default, never null.
	 */
	public static Uri getUriValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Uri.parse(myPrefs.getString(key, ""));
	}

	/**
	 * Unlike the other getters, this returns null for a missing key, so callers must check the
	 * result.
	 */
	public static Set<String> getStringSetValue(Context context, String key) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getStringSet(key, null);

	}

	/**
	 * Updates only the memory map: the context is unused, nothing reaches the preference file, and
	 * CLIENT_TOKEN keeps its current value.
	 */
	public static void saveLoginDetails(Context context, String pingFederationServiceUsername,
			String pingFederationServicePassword, String serverUsername, String token, long timestamp) {

		mapLoginDetails.put(PING_FED_USER_NAME, pingFederationServiceUsername);
		mapLoginDetails.put(PING_FED_PASSWD, pingFederationServicePassword);
		mapLoginDetails.put(SERVER_USER_NAME, serverUsername);
		mapLoginDetails.put(LOGIN_TOKEN, token);
		mapLoginDetails.put(LAST_LOGIN_TIME, timestamp);

	}

	/**
	 * Method to remove the selected value from preference
	 * 
	 * @param context
	 * @param key
	 */
	public static void removeValue(Context context, String key) {

		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.remove(key);
		// commit writes synchronously, whereas markAsAsked uses apply.
		prefsEditor.commit();
	}

	/**
	 * Defaults to true, so a permission that was never recorded is asked for; markAsAsked then
	 * stores false under the same name.
	 */
	public static boolean shouldWeAsk(final Context context, final String permission) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return myPrefs.getBoolean(permission, true);
	}

	public static void markAsAsked(final Context context, final String permission) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(permission, false).apply();
	}

}
