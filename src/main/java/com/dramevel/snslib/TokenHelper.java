/*
 * Persists a Weibo OAuth token in private preferences and answers a login check from a token
 * passed in. WeiboTokenStore's read and save use the same three keys, so what save writes is what
 * read rebuilds. WeiboSsoLogin only inspects the token it was built with and never touches the
 * store.
 */
package com.dramevel.snslib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * The stored Weibo token, shared by login and share, and the check of it that WeiboAuth runs.
 */
public class TokenHelper {

	public static class WeiboTokenStore {
		private static final String PREFS_NAME = "snslib_weibo_token";

		public static Oauth2AccessToken read(Context context) {
			SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// An empty access_token is how the store marks that no token exists, so read returns
			// null instead of a token with empty fields; callers must check for null.
			String token = sp.getString("access_token", "");
			if ("".equals(token)) {
				return null;
			}
			return new Oauth2AccessToken(token, sp.getString("uid", ""), sp.getLong("expires_time", 0));
		}

		public static void save(Context context, Oauth2AccessToken token) {
			// commit writes synchronously, so a read right after save already sees the new token.
			context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString("access_token", token.getToken())
					.putString("uid", token.getUid())
					.putLong("expires_time", token.getExpiresTime()).commit();
		}

		/**
		 * Keeps the token that is stored now, after it was found valid.
		 */
		public static void save(Context context) {
			Oauth2AccessToken token = read(context);
			if (token != null) {
				save(context, token);
			}
		}
	}

	public static class WeiboSsoLogin {
		private final Oauth2AccessToken token;

		public WeiboSsoLogin(Activity activity, String appKey, Oauth2AccessToken token) {
			this.token = token;
		}

		/**
		 * Answers {"result": "true"} when a valid token is stored, "false" otherwise.
		 */
		public void login(RequestListener listener) {
			// A null token, which read returns when nothing is stored, counts as not valid, so the
			// listener always gets an answer.
			boolean valid = token != null && token.isSessionValid();
			listener.onComplete("{\"result\": \"" + valid + "\"}");
		}
	}
}
