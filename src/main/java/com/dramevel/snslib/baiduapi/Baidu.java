/*
 * Builds the Baidu OAuth authorize URL and shows it in a BaiduLogin dialog, which writes the
 * resulting token into the shared Session. Session wraps private preferences that hold only the
 * access token. logout saves an empty token, and BaiduRequest reads the token to sign its API
 * calls.
 */
package com.dramevel.snslib.baiduapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The Baidu open API client: web login and the session it keeps in preferences.
 */
public class Baidu {
	static final String AUTHORIZE_URL = "https://openapi.baidu.com/oauth/2.0/authorize";

	private final String appKey;
	private final Session session;

	public Baidu(String appKey, Context context) {
		this.appKey = appKey;
		this.session = new Session(context);
	}

	/**
	 * Opens the authorize page. There is no Baidu app to sign in with here, so useSso still ends on
	 * the web page; BaiduAuth always asks with loggedIn false.
	 */
	public void login(Activity activity, String redirectUrl, boolean loggedIn, boolean useSso,
			BaiduLogin.BaiduAuthCallback callback) {
		// response_type token asks for the token itself in the redirect, which BaiduLogin cuts out
		// of the URL. appendQueryParameter encodes each value, so a redirect URL with its own
		// query string is passed on intact.
		String url = Uri.parse(AUTHORIZE_URL).buildUpon()
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("client_id", appKey)
				.appendQueryParameter("redirect_uri", redirectUrl)
				.appendQueryParameter("display", "mobile")
				.appendQueryParameter("scope", "basic").build().toString();
		new BaiduLogin(activity, url, redirectUrl, session, callback).show();
	}

	public void logout() {
		// The token is stored as the empty string rather than removed, so getAccessToken returns
		// the same value as when nothing was ever saved.
		session.save("");
	}

	public Session getSession() {
		return session;
	}

	public static class Session {
		private final SharedPreferences prefs;

		Session(Context context) {
			prefs = context.getSharedPreferences("snslib_baidu_session", Context.MODE_PRIVATE);
		}

		public String getAccessToken() {
			// Returns the empty string, never null, when no token is stored.
			return prefs.getString("access_token", "");
		}

		void save(String accessToken) {
			prefs.edit().putString("access_token", accessToken).commit();
		}
	}
}
