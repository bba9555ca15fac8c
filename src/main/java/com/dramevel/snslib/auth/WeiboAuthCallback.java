/*
 * Turns the Weibo SDK's login reply into the library's AuthResultCallback result. A valid token is
 * saved to the token store before the callback sees uid, access_token and expires_time. An invalid
 * token or an SDK exception becomes error_code and error_message. Both outcomes clear the
 * WeiboAuth's state afterwards, but a cancel only forwards onCancel.
 */
package com.dramevel.snslib.auth;

import android.os.Bundle;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.TokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;
import java.util.Map;

/**
 * The SSO listener of a Weibo login: a valid token is stored and reaches the callback with the
 * user's id; an invalid one, an error and a cancel reach it too.
 */
class WeiboAuthCallback implements WeiboAuthListener {
	final WeiboAuth weiboAuth;
	final AuthResultCallback callback;

	WeiboAuthCallback(WeiboAuth weiboAuth, AuthResultCallback callback) {
		this.weiboAuth = weiboAuth;
		this.callback = callback;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		Map<String, Object> result = new HashMap<String, Object>();
		// The token is saved first, so a caller that checks the login inside onComplete already
		// finds it stored.
		if (token.isSessionValid()) {
			TokenHelper.WeiboTokenStore.save(weiboAuth.getActivity(), token);
			result.put("uid", token.getUid());
			result.put("access_token", token.getToken());
			result.put("expires_time", token.getExpiresTime());
		} else {
			// The reply's code entry becomes the error code, or the empty string when the reply
			// has none.
			result.put("error_code", values.getString("code", ""));
			result.put("error_message", "invalid token");
		}
		callback.onComplete(result, Platform.SINA_WEIBO);
		weiboAuth.clearState();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Map<String, Object> result = new HashMap<String, Object>();
		// -1 marks an SDK exception; this error_code is an Integer, while the invalid-token case
		// puts a String.
		result.put("error_code", -1);
		result.put("error_message", e.getMessage());
		callback.onComplete(result, Platform.SINA_WEIBO);
		weiboAuth.clearState();
	}

	@Override
	public void onCancel() {
		callback.onCancel();
	}
}
