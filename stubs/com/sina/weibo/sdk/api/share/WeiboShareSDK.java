// Stand-in for the Weibo SDK's share entry (the SDK is not served): a share goes to the Weibo app as
// an Intent that carries every field of the request, its credentials and the token.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(appKey);
    }

    private static class ShareApi implements IWeiboShareAPI {
        private final String appKey;

        ShareApi(String appKey) {
            this.appKey = appKey;
        }

        /** The Weibo app learns the app key from each request, so nothing is registered ahead. */
        @Override
        public void registerApp() {
        }

        @Override
        public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                String token, WeiboAuthListener listener) {
            Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
            intent.setPackage(SsoHandler.WEIBO_PACKAGE);
            intent.putExtra("appKey", appKey);
            intent.putExtra("redirectUri", authInfo.getRedirectUrl());
            intent.putExtra("scope", authInfo.getScope());
            intent.putExtra("token", token);
            intent.putExtra("transaction", request.transaction);
            if (request.multiMessage.textObject != null) {
                intent.putExtra("text", request.multiMessage.textObject.text);
            }
            WebpageObject page = request.multiMessage.mediaObject;
            if (page != null) {
                intent.putExtra("identify", page.identify);
                intent.putExtra("title", page.title);
                intent.putExtra("description", page.description);
                intent.putExtra("actionUrl", page.actionUrl);
                intent.putExtra("defaultText", page.defaultText);
                intent.putExtra("thumbData", page.thumbData);
            }
            activity.startActivity(intent);
        }
    }
}
