/*
 * Maps a platform to a new, unconfigured share action; the caller must set credentials and
 * activity before calling share.
 */
package com.dramevel.snslib.share;

import android.util.Log;

import com.dramevel.snslib.ShareTypes.Platform;

public class ShareFactory {
    public static ShareAction create(Platform platform) {
        // Calls name() before any check, so a null platform throws NullPointerException.
        Log.i("param-----------",platform.name());
        if (platform == Platform.QQ) {
            return new QQShareAction();
        } else if(platform == Platform.SINA_WEIBO){
            return new WeiboShareAction();
        } else if(platform == Platform.BAIDU){
            return new BaiduShareAction();
        } else if(platform == Platform.WEIXIN){
            return new WeixinShareAction();
        } else {
            // Any other platform yields null, so callers must check the result.
            return null;
        }
    }

}
