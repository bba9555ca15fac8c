/*
 * Receives the QQ SDK's user-info result for QqAuth. On success it adds the nickname to
 * qqAuth.userInfo under "userName" and passes that whole map to the host. If the JSON has no
 * nickname, it sends an error map with code -1 instead, and clears QqAuth's state in both cases.
 */
package com.dramevel.snslib.auth;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import com.dramevel.snslib.ShareTypes;

class QqAuthListener implements IUiListener {
	final QqAuth qqAuth;

	QqAuthListener(QqAuth qqAuth) {
		this.qqAuth = qqAuth;
	}

	@Override
	public void onComplete(Object o) {
		// The cast assumes the QQ SDK delivers a JSONObject; a missing "nickname" is reported as an
		// error.
		JSONObject result = (JSONObject) o;
		try {
			String nickName = result.getString("nickname");
			// userInfo is QqAuth's own map, so any entries already in it reach the host along with
			// the name.
			qqAuth.userInfo.put("userName", nickName);
			qqAuth.host.onComplete(qqAuth.userInfo, ShareTypes.Platform.QQ);
			qqAuth.clearState();
		} catch (JSONException e) {
			e.printStackTrace();
			Map<String, Object> error = new HashMap<String, Object>();
			// -1 matches the code BaiduAuth uses for failures raised locally rather than by the
			// platform.
			error.put("error_code", -1);
			error.put("error_message", e.getMessage());
			qqAuth.host.onComplete(error, ShareTypes.Platform.QQ);
			qqAuth.clearState();
		}

	}

	@Override
	public void onError(UiError uiError) {
		
	}

	@Override
	public void onCancel() {
        
	}

}
