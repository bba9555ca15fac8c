/*
 * Listens to Weibo auth during a share and saves a valid token to the shared token store, where
 * the next share or login check finds it. An invalid token is dropped silently, an exception is
 * only logged, and a cancel does nothing.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;
import android.util.Log;

import com.dramevel.snslib.TokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Weibo's auth listener of a share: a token it is given is kept for the next share.
 */
class WeiboRequestListener implements WeiboAuthListener {
    final WeiboShareAction action;

    WeiboRequestListener(WeiboShareAction action) {
        this.action = action;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token.isSessionValid()) {
            TokenHelper.WeiboTokenStore.save(action.getActivity(), token);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.e("WeiboShare", "share failed", e);
    }

    @Override
    public void onCancel() {
    }
}
