// Stand-in for the Weibo SDK's single sign-on (the SDK is not served): authorize hands the request to
// the Weibo app; the app's reply comes back through authorizeCallBack, as the host activity gets it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent("com.sina.weibo.action.SSO_AUTHORIZE");
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("appKey", authInfo.getAppKey());
        intent.putExtra("redirectUri", authInfo.getRedirectUrl());
        intent.putExtra("scope", authInfo.getScope());
        intent.putExtra("packageName", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    /** The Weibo app answers with access_token, uid and expires_in, or with an "error" extra. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getStringExtra("error") != null) {
            listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
