package com.dramevel.snslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.share.*;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends ShareListener> T page(T content) {
        content.setTitle("Page title");
        content.setSummary("Summary");
        content.setDescription("Description");
        content.setImageUrl("http://www.webapp.example/p.png");
        content.setTargetUrl("http://www.webapp.example/p");
        content.setThumbnail(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        return content;
    }

    private ShareAction share(Platform platform, ShareListener content) {
        ShareAction action = ShareFactory.create(platform);
        action.setActivity(activity);
        action.setAppKey("key-1");
        action.setWxAppId("wx-1");
        action.share(content);
        shadowOf(Looper.getMainLooper()).idle();
        return action;
    }

    @Test
    public void qqChatAndQzoneGetThePageFromTheQqApp() {
        share(Platform.QQ, page(new QQShareListener(QQShareScene.QQ, ShareTypes.ShareType.SHARE_WEB_PAGE)));
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.qq.action.SHARE_TO_QQ", qq.getAction());
        assertEquals("key-1", qq.getStringExtra("appId"));
        assertEquals("Page title", qq.getStringExtra("title"));
        assertEquals("Summary", qq.getStringExtra("summary"));
        assertEquals("http://www.webapp.example/p", qq.getStringExtra("targetUrl"));
        assertEquals("http://www.webapp.example/p.png", qq.getStringExtra("imageUrl"));

        share(Platform.QQ, page(new QQShareListener(QQShareScene.QQ_ZONE, ShareTypes.ShareType.SHARE_WEB_PAGE)));
        Intent qzone = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.qq.action.SHARE_TO_QZONE", qzone.getAction());
        assertEquals(Collections.singletonList("http://www.webapp.example/p.png"), qzone.getStringArrayListExtra("imageUrl"));
        assertEquals("Page title", qzone.getStringExtra("title"));
    }

    @Test
    public void weiboGetsTheConvertedMessageAndTheStoredToken() {
        TokenHelper.WeiboTokenStore.save(activity, new Oauth2AccessToken("tok-1", "u1", System.currentTimeMillis() + 60000));
        share(Platform.SINA_WEIBO, page(new ShareListener(ShareTypes.ShareType.SHARE_WEB_PAGE)));
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("tok-1", weibo.getStringExtra("token"));
        assertEquals("Summary", weibo.getStringExtra("text"));
        assertEquals("Page title", weibo.getStringExtra("title"));
        assertEquals("Description", weibo.getStringExtra("description"));
        assertEquals("http://www.webapp.example/p", weibo.getStringExtra("actionUrl"));
        assertTrue(weibo.getByteArrayExtra("thumbData").length > 0);
    }

    @Test
    public void weixinBuildsTheWebPageMessageForTheSceneOfThePlatform() throws Exception {
        for (SharePlatform platform : SharePlatform.values()) {
            WeixinShareAction action = (WeixinShareAction) share(Platform.WEIXIN,
                    page(new ShareContent(platform, ShareTypes.ShareType.SHARE_WEB_PAGE)));
            List<SendMessageToWX.Req> sent = new ArrayList<>();
            Field api = WeixinShareAction.class.getDeclaredField("wxApi");
            api.setAccessible(true);
            api.set(action, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((SendMessageToWX.Req) args[0])));
            action.sendToWeixin();
            SendMessageToWX.Req req = sent.get(0);
            assertEquals(platform == SharePlatform.WEIXIN_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession, req.scene);
            assertEquals("Page title", req.message.title);
            assertEquals("Description", req.message.description);
            assertEquals("http://www.webapp.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
            assertTrue(req.checkArgs());
        }
    }

    @Test
    public void baiduSendsNothing() {
        share(Platform.BAIDU, page(new ShareListener(ShareTypes.ShareType.SHARE_WEB_PAGE)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
