/*
 * Debug logging for the analytics code, checked against SdkSettings.isDebug on every call.
 */
package com.drararia.analytics.crash;

import android.util.Log;

import com.drararia.analytics.SdkSettings;

public class LogUtil {

	/**
	 * Logs only while the runtime debug flag of SdkSettings is on.
	 */
	public static void log(String tag, String message) {
		if (SdkSettings.isDebug()) {
			Log.d(tag, message);
		}
	}
}
