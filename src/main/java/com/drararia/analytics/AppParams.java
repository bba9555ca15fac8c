/*
 * Reads single values of the app's manifest meta-data for the analytics code.
 */
package com.drararia.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppParams {

	/**
	 * The value of the app's manifest meta-data under key, or null when it has none.
	 */
	public static String getParam(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A non-string value comes back through String.valueOf, so an integer entry yields its
			// decimal text. A missing key gives null, not the empty string.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
