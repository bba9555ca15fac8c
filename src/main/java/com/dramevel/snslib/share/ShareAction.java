/*
 * Base share action holding platform credentials and the Activity that subclasses use; its own
 * share does nothing.
 */
package com.dramevel.snslib.share;

import android.app.Activity;

public class ShareAction implements ShareHandler {

    /**
     * Credentials default to empty strings, not null, until a setter is called; subclasses read
     * them in share, so set them first.
     */
    private String wxAppId = "";

    private String appKey = "";

    private String appSecret = "";

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    private Activity activity;


    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empty default; BaiduShareAction inherits it unchanged.
     */
    @Override
    public void share(ShareListener listener) {

    }
}
