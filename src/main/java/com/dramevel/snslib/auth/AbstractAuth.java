/*
 * Base for the platform logins. It holds the per-platform settings (activity, app id, app key,
 * session token, redirect URL) and an SsoHandler. It also gives no-op defaults for the AuthHost
 * calls and handleIntent, so a subclass overrides only what its platform needs. Set the settings
 * before login, because BaiduAuth and WeiboAuth read them when they build their SDK objects.
 */
package com.dramevel.snslib.auth;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 功能描述：抽象的第三方登陆接口
 */
public abstract class AbstractAuth implements AuthHost {

	private Activity activity;
	/**
	 * These strings start as "" rather than null, so the getters return "" until a setter is
	 * called.
	 */
	private String appId = "";
	private String appKey = "";
	private String sessionToken = "";
	private String redirectUrl = "";

	private SsoHandler ssoHandler;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Does nothing here; subclasses call super.login first and then do all of the work themselves.
	 */
	@Override
	public void login(AuthResultCallback callback) {

	}

	@Override
	public void setListener(AuthListener listener) {

	}

	@Override
	public void checkLogin(LoginCheckCallback callback) {

	}

	public void handleIntent(Intent intent) {

	}

	/**
	 * WeiboAuth stores its handler here through setSsoHandler, so this getter exposes that
	 * handler.
	 */
	public SsoHandler getSsoHandler() {
		return ssoHandler;
	}

	public void setSsoHandler(SsoHandler ssoHandler) {
		this.ssoHandler = ssoHandler;
	}
}
