/*
 * Shares to Weixin: share() relaxes StrictMode, registers the API with the Weixin app ID, keeps
 * the content and sends a request built from it.
 */
package com.dramevel.snslib.share;

import android.os.StrictMode;

import com.dramevel.snslib.weixin.WeixinMessageBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinShareAction extends ShareAction {

    private IWXAPI wxApi;
    private ShareContent content;

    @Override
    public void share(ShareListener listener) {
        super.share(listener);

        // On API levels above 9, the calling thread's StrictMode policy is set to permit all
        // operations, and it stays that way after share returns.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(getActivity(), getWxAppId());
        wxApi.registerApp(getWxAppId());
        // Throws ClassCastException unless the listener is a ShareContent.
        content = (ShareContent) listener;
        sendToWeixin();
    }

    /**
     * Public, but it relies on share() having set wxApi and content first.
     */
    public void sendToWeixin() {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("weixin");
        req.message = WeixinMessageBuilder.build(getActivity(), content);
        // WEIXIN_FRIENDS posts to the timeline; any other value, including null, goes to a chat
        // session.
        req.scene = content.getSharePlatform() == SharePlatform.WEIXIN_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private String createTransaction(String text) {
        // For example, "weixin" at 12345 millis gives "weixin12345"; null text gives just the
        // millis.
        return text == null ? String.valueOf(System.currentTimeMillis()) : text + System.currentTimeMillis();
    }

}
