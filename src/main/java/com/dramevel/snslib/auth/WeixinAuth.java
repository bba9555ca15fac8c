/*
 * Runs a WeChat login through the WeChat open SDK, with this object acting as the SDK's event
 * handler. login keeps the callback in host and creates wxApi. The host activity then passes the
 * reply intent to handleIntent, which makes the SDK call onResp. onResp stores the returned code
 * in private preferences; checkLogin reads it and setListener clears it.
 */
package com.dramevel.snslib.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dramevel.snslib.ShareTypes.Platform;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: an auth request to the WeChat app, whose reply the host hands to handleIntent. The
 * reply's code is kept as the stored login.
 */
public class WeixinAuth extends AbstractAuth implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	private AuthResultCallback host;

	@Override
	public void login(AuthResultCallback callback) {
		super.login(callback);
		host = callback;
		// wxApi is created anew on each login; before the first login it is null and handleIntent
		// does nothing.
		wxApi = WXAPIFactory.createWXAPI(getActivity(), getAppId(), true);
		// Without WeChat installed, the toast is shown on the UI thread and login returns before
		// any request is sent, so the callback is not called.
		if (!wxApi.isWXAppInstalled()) {
			getActivity().runOnUiThread(new WeixinNotInstalledToast(this));
			return;
		}
		wxApi.registerApp(getAppId());
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The current time is sent as the request's state value; the reply's state is not compared
		// here.
		req.state = String.valueOf(System.currentTimeMillis());
		wxApi.sendReq(req);
	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		if (wxApi != null) {
			wxApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// host is null once a reply has been handled, so a second delivery is dropped; responses
		// to other request types are ignored too.
		if (host == null || !(resp instanceof SendAuth.Resp)) {
			return;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		// Success stores the code so that checkLogin reports a login. A user cancel calls onCancel
		// with no map. Any other code passes errCode and errStr on.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = ((SendAuth.Resp) resp).code;
			session().edit().putString("code", code).commit();
			result.put("code", code);
			host.onComplete(result, Platform.WEIXIN);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			host.onCancel();
		} else {
			result.put("error_code", resp.errCode);
			result.put("error_message", resp.errStr);
			host.onComplete(result, Platform.WEIXIN);
		}
		// host is cleared after every outcome, so each login reports only once.
		host = null;
	}

	@Override
	public void setListener(AuthListener listener) {
		super.setListener(listener);
		session().edit().clear().commit();
		listener.onSuccess();
	}

	@Override
	public void checkLogin(LoginCheckCallback callback) {
		super.checkLogin(callback);
		// Any non-empty stored code counts as logged in; the code is not checked with WeChat.
		callback.onResult(!"".equals(session().getString("code", "")));
	}

	private SharedPreferences session() {
		return getActivity().getSharedPreferences("snslib_weixin", Context.MODE_PRIVATE);
	}
}
