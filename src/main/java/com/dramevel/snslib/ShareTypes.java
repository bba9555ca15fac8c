/*
 * Defines the library's platform and share-type enums and reads the Weibo app key from the app's
 * manifest meta-data. ShareConfig keeps the context it is given and asks the package manager again
 * on every getAppKey call, so nothing is cached.
 */
package com.dramevel.snslib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The platforms and share types of the library, and the Weibo app key that the app configures in
 * its manifest (meta-data WEIBO_APP_KEY).
 */
public class ShareTypes {

	public enum Platform {
		QQ, SINA_WEIBO, BAIDU, WEIXIN
	}

	public enum ShareType {
		SHARE_WEB_PAGE
	}

	public static class ShareConfig {
		private final Context context;

		public ShareConfig(Context context) {
			this.context = context;
		}

		/**
		 * A numeric meta-data value comes back as its decimal text through String.valueOf. A
		 * missing key, a missing bundle or an unknown package all give the empty string, never
		 * null.
		 */
		public String getAppKey() {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info.metaData != null && info.metaData.get("WEIBO_APP_KEY") != null) {
					return String.valueOf(info.metaData.get("WEIBO_APP_KEY"));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return "";
		}
	}
}
