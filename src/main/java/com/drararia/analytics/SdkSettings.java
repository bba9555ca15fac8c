/*
 * Keeps the SDK's debug and crash-catching flags in static fields that are mirrored to a private
 * SharedPreferences file, and builds the report endpoint paths on one base URL. Each setter
 * updates its field and writes the value through at once. loadSettings copies the stored values
 * back into the fields only on its first call in the process, guarded by initialized.
 */
package com.drararia.analytics;

import android.content.Context;

public class SdkSettings {
	public static final String URL_BASE = "http://analytics.example:8089/imSdk/restfulApi";
	public static final String URL_DEVICE_REPORT = URL_BASE + "/deviceReport";
	public static final String URL_CUSTOM_EVENTS = URL_BASE + "/customEvents";
	public static final String URL_ERROR_MSG_LOGS = URL_BASE + "/errorMsgLogs";
	public static final String URL_DEVICE_ACTIVITY = URL_BASE + "/deviceActivity";
	public static final String URL_DEVICE_ACTION = URL_BASE + "/deviceAction";
	public static final String URL_DEVICE_TOKEN_REPORT = URL_BASE + "/deviceTokenReport";

	public static final String KEY_UUID = "uuid";
	public static final String KEY_DEBUG = "debug";
	public static final String KEY_DEVICE_TOKEN = "device_tonken";
	public static final String KEY_CATCH_EXCEPTION = "catch_ecxeption";

	/**
	 * Set from AnalyticsFacade.setFirstRunTime, and 0 until then.
	 */
	public static long firstRunTime;
	public static boolean initialized = false;

	private static boolean debugEnabled = false;
	private static boolean catchExceptionEnabled = true;

	public static int maxRetryCount = 5;

	private static final String PREFS_NAME = "drararia_analytics";

	public static void loadSettings(Context context) {
		if (!initialized) {
			initialized = true;
			// parseBoolean gives true only for the text "true", ignoring case, so any other stored
			// value, or the default that getPreference returns, loads as false.
			debugEnabled = Boolean.parseBoolean(getPreference(context,
					KEY_DEBUG));
			catchExceptionEnabled = Boolean.parseBoolean(getPreference(context,
					KEY_CATCH_EXCEPTION));
		}
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

	public static void setDebug(Context context, boolean debug) {
		debugEnabled = debug;
		savePreference(context, KEY_DEBUG, debugEnabled + "");
	}

	public static boolean isCatchException() {
		return catchExceptionEnabled;
	}

	public static void setCatchException(Context context, boolean catchException) {
		catchExceptionEnabled = catchException;
		savePreference(context, KEY_CATCH_EXCEPTION, catchExceptionEnabled + "");
	}

	public static String getPreference(Context context, String name) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(name, SdkConstants.EMPTY_STRING);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded; values are stored as
	 * text, such as "true".
	 */
	public static boolean savePreference(Context context, String name,
			String value) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString(name, value).commit();
	}
}
