/*
 * Runs the Weibo authorization flows. login builds an AuthInfo with a fixed scope list and an
 * SsoHandler, then starts SSO authorization through WeiboAuthCallback. setListener builds the same
 * pair and runs TokenHelper's SSO login with the stored token, reporting to the AuthListener.
 * checkLogin makes no network call and looks only at the configured app key and the stored token.
 */
package com.dramevel.snslib.auth;

import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.dramevel.snslib.ShareTypes.ShareConfig;
import com.dramevel.snslib.TokenHelper;

public class WeiboAuth extends AbstractAuth {
	private AuthInfo authInfo;

	private IWeiboShareAPI shareApi;

	private SsoHandler ssoHandler;
	private AuthListener listener;
	/**
	 * Created once per instance and reused by every setListener call; it reads the listener field
	 * when it is called back, so setListener assigns that field before starting the request.
	 */
	private WeiboRequestListener requestListener = new WeiboRequestListener();

	Oauth2AccessToken token;

	public WeiboAuth() {

	}

	@Override
	public void login(AuthResultCallback callback) {
		super.login(callback);
		authorize(callback);
	}

	@Override
	public void setListener(AuthListener listener) {
		super.setListener(listener);
		this.listener = listener;
		authInfo = new AuthInfo(getActivity(), getAppKey(), getRedirectUrl(),
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,"
						+ "invitation_write");
		ssoHandler = new SsoHandler(getActivity(), authInfo);
		// Also stores the handler in AbstractAuth, so getSsoHandler returns the handler for this
		// flow.
		setSsoHandler(ssoHandler);
		// Starts from the token saved by an earlier login; the outcome arrives in requestListener.
		new TokenHelper.WeiboSsoLogin(getActivity(), getAppKey(),
				TokenHelper.WeiboTokenStore.read(getActivity()))
				.login(requestListener);
	}

	@Override
	public void checkLogin(LoginCheckCallback callback) {
		super.checkLogin(callback);
		// Logged in when an app key is configured and the stored token is valid.
		ShareConfig config = new ShareConfig(getActivity());
		String appKey = config.getAppKey();
		Oauth2AccessToken stored = TokenHelper.WeiboTokenStore.read(getActivity());
		// Example: a configured app key with an expired stored token gives false, and an empty app
		// key gives false whatever the token is.
		if (!"".equals(appKey) && stored != null && stored.isSessionValid()) {
			callback.onResult(true);
		} else {
			callback.onResult(false);
		}
	}

	private void authorize(final AuthResultCallback callback) {
		authInfo = new AuthInfo(getActivity(), getAppKey(), getRedirectUrl(),
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,"
						+ "invitation_write");
		ssoHandler = new SsoHandler(getActivity(), authInfo);
		setSsoHandler(ssoHandler);
		// WeiboAuthCallback gets this instance as well as callback, so it can reach the auth's
		// state when authorization finishes.
		ssoHandler.authorize(new WeiboAuthCallback(this, callback));
	}

	private class WeiboRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			// Success needs a JSON body whose "result" field equals "true" in any case; that saves
			// the token and calls onSuccess. Malformed JSON or any other result calls onFailure.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jobj = new JSONObject(response);
					if ("true".equalsIgnoreCase(jobj.getString("result"))) {
						TokenHelper.WeiboTokenStore.save(getActivity());
						listener.onSuccess();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listener.onFailure();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			listener.onFailure();
		}
	}

	/**
	 * Drops this flow's references, including the listener that requestListener calls.
	 */
	final void clearState() {
		authInfo = null;
		token = null;
		ssoHandler = null;
		listener = null;
		shareApi = null;
	}
}
