/*
 * Bridges the Baidu SDK's login callbacks to BaiduAuth. A successful login starts the profile
 * request, errors become an error_code/error_message map for the host, and a cancel is passed
 * straight to host.onCancel.
 */
package com.dramevel.snslib.auth;

import android.os.Bundle;
import android.util.Log;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.baiduapi.BaiduException;
import com.dramevel.snslib.baiduapi.BaiduLogin;
import com.dramevel.snslib.baiduapi.BaiduRequest;
import com.dramevel.snslib.baiduapi.BaiduResponse;

import java.util.HashMap;
import java.util.Map;

class BaiduAuthAdapter implements BaiduLogin.BaiduAuthCallback {
	final BaiduAuth baiduAuth;

	BaiduAuthAdapter(BaiduAuth baiduAuth) {
		this.baiduAuth = baiduAuth;
	}

	@Override
	public void onSuccess(Bundle values) {
		Log.i("baidu---", values.toString());
		// Reuses the client that login created, so the request carries that session; it is a POST
		// with no parameters.
		new BaiduRequest(baiduAuth.sdkClient)
				.request("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser",
						null, "POST",
						baiduAuth.new BaiduRequestListener());
	}

	@Override
	public void onError(BaiduException exception) {
		Map<String, Object> mapResult = new HashMap<String, Object>();
		mapResult.put("error_code", exception.getErrorCode());
		mapResult.put("error_message", exception.getMessage());
		// Uses the same map keys as BaiduRequestListener.onError, so the host reads every Baidu
		// error the same way.
		baiduAuth.host.onComplete(mapResult, Platform.BAIDU);
		baiduAuth.clearState();
	}

	@Override
	public void onError(BaiduResponse response) {
		Map<String, Object> mapResult = new HashMap<String, Object>();
		mapResult.put("error_code", response.getErrorCode());
		mapResult.put("error_message", response.getMessage());
		baiduAuth.host.onComplete(mapResult, Platform.BAIDU);
	}

	@Override
	public void onCancel() {
		baiduAuth.host.onCancel();
	}
}
