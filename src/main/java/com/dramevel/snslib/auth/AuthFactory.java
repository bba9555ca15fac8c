/*
 * Maps a Platform to a new, unconfigured auth object for QQ, SINA_WEIBO, BAIDU or WEIXIN; any
 * other value returns null, so callers must check.
 */
package com.dramevel.snslib.auth;

import android.util.Log;

import com.dramevel.snslib.ShareTypes.Platform;

public class AuthFactory {
	public static AbstractAuth createAuth(Platform platform) {
		// platform.name() throws NullPointerException on a null platform, before any branch runs.
		Log.i("param-----------", platform.name());
		AbstractAuth auth = null;
		if (platform == Platform.QQ) {
			auth = new QqAuth();
		} else if (platform == Platform.SINA_WEIBO) {
			auth = new WeiboAuth();
		} else if (platform == Platform.BAIDU) {
			auth = new BaiduAuth();
		} else if (platform == Platform.WEIXIN) {
			auth = new WeixinAuth();
		}

		return auth;
	}
}
