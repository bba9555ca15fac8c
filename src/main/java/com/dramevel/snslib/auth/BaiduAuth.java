/*
 * Logs in to Baidu and then fetches the logged-in user's profile. login stores the callback, makes
 * a Handler and a fresh Baidu client, and hands a BaiduAuthAdapter to the SDK. On success, the
 * adapter sends the profile request with a BaiduRequestListener. Its response is posted to the
 * Handler and parsed by ResponseRunnable. Profile fields or error codes reach host.onComplete as a
 * map, and clearState then drops the client, handler and callback.
 */
package com.dramevel.snslib.auth;

import android.os.Handler;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.baiduapi.Baidu;
import com.dramevel.snslib.baiduapi.BaiduException;
import com.dramevel.snslib.baiduapi.BaiduRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaiduAuth extends AbstractAuth {

	Baidu sdkClient = null;
	private boolean loggedIn = false;
	private boolean useSso = true;

	AuthResultCallback host;

	private Handler handler = null;

	public BaiduAuth() {
	}

	@Override
	public void login(AuthResultCallback callback) {
		super.login(callback);
		host = callback;
		// new Handler() binds to the calling thread's Looper, so login must run on a thread that
		// has one; responses are later posted back to that thread.
		handler = new Handler();
		sdkClient = new Baidu(getAppKey(), getActivity());
		sdkClient.login(getActivity(), getRedirectUrl(), loggedIn, useSso,
				new BaiduAuthAdapter(this));
	}

	@Override
	public void setListener(AuthListener listener) {
		super.setListener(listener);
		// Here setListener logs out: it creates a new client, clears the session and reports
		// success at once.
		sdkClient = new Baidu(getAppKey(), getActivity());
		sdkClient.logout();
		listener.onSuccess();
	}

	@Override
	public void checkLogin(LoginCheckCallback callback) {
		super.checkLogin(callback);
		sdkClient = new Baidu(getAppKey(), getActivity());
		String token = sdkClient.getSession().getAccessToken();
		// Both a null token and an empty token report false; only a non-empty token reports true.
		if (!"".equals(token) && token != null) {
			callback.onResult(true);
		} else {
			callback.onResult(false);
		}
	}

	public class BaiduRequestListener implements
			BaiduRequest.BaiduRequestCallback {

		@Override
		public void onIOError(IOException exception) {
			// IO failures go through the normal error path with error code -1.
			onError(new BaiduException(exception.getMessage(), -1));
		}

		@Override
		public void onError(BaiduException exception) {
			Map<String, Object> mapResult = new HashMap<String, Object>();
			mapResult.put("error_code", exception.getErrorCode());
			mapResult.put("error_message",
					exception.getMessage());
			host.onComplete(mapResult, Platform.BAIDU);
			clearState();
		}

		@Override
		public void onResponse(String response) {
			// Posting to handler moves parsing and the host call onto the thread that ran login.
			handler.post(new ResponseRunnable(this, response));
		}

	}

	/**
	 * Drops the per-login client, handler and callback; the next login call sets them again.
	 */
	final void clearState() {
		sdkClient = null;
		this.handler = null;
		this.host = null;
	}

	/**
	 * Runs on the handler's thread: the profile's fields reach host; an answer that is not JSON
	 * goes to the listener's error path.
	 */
	class ResponseRunnable implements Runnable {
		final BaiduRequestListener listener;
		final String response;

		ResponseRunnable(BaiduRequestListener listener, String response) {
			this.listener = listener;
			this.response = response;
		}

		@Override
		public void run() {
			Map<String, Object> mapResult = new HashMap<String, Object>();
			try {
				JSONObject json = new JSONObject(response);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Copies each top-level field as it is; nested objects stay JSONObject or
					// JSONArray values in the map.
					mapResult.put(key, json.get(key));
				}
			} catch (JSONException e) {
				// onError already reports to host and clears state, so returning here keeps host
				// from being called twice.
				listener.onError(new BaiduException(e.getMessage(), -1));
				return;
			}
			host.onComplete(mapResult, Platform.BAIDU);
			clearState();
		}
	}
}
