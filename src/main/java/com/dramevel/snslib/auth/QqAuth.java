/*
 * Drives a QQ login through the Tencent SDK on top of AbstractAuth. login creates the SDK instance
 * and listener and keeps them, so the host activity can later pass the QQ app's reply to
 * handleIntent; clearState drops them when the login is over. The login check and setListener each
 * build a fresh SDK instance from the app key.
 */
package com.dramevel.snslib.auth;

import android.content.Intent;

import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class QqAuth extends AbstractAuth {

	/**
	 * Filled by QqAuthListener from the QQ app's reply and handed to host.
	 */
	Map<String, Object> userInfo = new HashMap<String, Object>();
	AuthResultCallback host;

	private Tencent tencent;
	private QqAuthListener listener;

	@Override
	public void login(AuthResultCallback callback) {
		super.login(callback);
		host = callback;
		// A new map for each login, so data from an earlier attempt never reaches this one's
		// result.
		userInfo = new HashMap<String, Object>();
		listener = new QqAuthListener(this);
		tencent = Tencent.createInstance(getAppKey(), getActivity());
		tencent.login(getActivity(), "all", listener);
	}

	/**
	 * The host activity hands in the QQ app's reply to the login.
	 */
	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Both fields are null before login and after clearState, so an intent that arrives then
		// is ignored.
		if (tencent != null && listener != null) {
			tencent.handleResultData(intent, listener);
		}
	}

	@Override
	public void setListener(AuthListener listener) {
		super.setListener(listener);
		// Here setListener signs the user out of the SDK session and then reports success at once,
		// without waiting for any result.
		Tencent.createInstance(getAppKey(), getActivity()).logout(getActivity());
		listener.onSuccess();
	}

	@Override
	public void checkLogin(LoginCheckCallback callback) {
		super.checkLogin(callback);
		callback.onResult(Tencent.createInstance(getAppKey(), getActivity()).isSessionValid());
	}

	final void clearState() {
		tencent = null;
		listener = null;
		host = null;
	}
}
