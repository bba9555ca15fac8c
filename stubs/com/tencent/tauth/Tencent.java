// Stand-in for the QQ SDK (the SDK is not served): login and shares go to the QQ app as Intents that
// carry what they were given; the app's reply comes back through handleResultData, which keeps the
// session of a login.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 10103;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final SharedPreferences session;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.session = context.getSharedPreferences("tencent_session_" + appId, Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = toQQ("com.tencent.qq.action.LOGIN");
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(toQQ("com.tencent.qq.action.SHARE_TO_QQ").putExtras(params), REQUEST_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        activity.startActivityForResult(toQQ("com.tencent.qq.action.SHARE_TO_QZONE").putExtras(params), REQUEST_SHARE);
    }

    /**
     * The QQ app answers with a "response" JSON text (a login's has access_token and openid), or with
     * error_code and error_msg; an answer with neither is a cancel.
     */
    public boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            return false;
        }
        String response = data.getStringExtra("response");
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("access_token")) {
                    session.edit().putString("access_token", json.getString("access_token"))
                            .putString("openid", json.optString("openid")).commit();
                }
                listener.onComplete(json);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_msg")));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(session.getString("access_token", ""));
    }

    public void logout(Context context) {
        session.edit().clear().commit();
    }

    private Intent toQQ(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appId", appId);
        return intent;
    }
}
