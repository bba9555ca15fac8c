/*
 * Runs the share library under Robolectric against a real activity. page fills a content object
 * with fixed values. share builds the action for a platform, runs it and lets the main looper
 * idle. extras reads back the next intent the activity started. The Weixin case instead reads what
 * the shadow class recorded in Weixin.got. Each assertion checks that the right values land in the
 * right fields for each platform and scene.
 */
package com.dramevel.snslib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.share.*;
import com.drararia.support.TestSupport.Weixin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Weixin.class, instrumentedPackages = Weixin.FACTORY)
public class ShareTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends ShareListener> T page(T content) {
        content.setTitle("Page title");
        content.setSummary("Summary");
        content.setDescription("Description");
        content.setImageUrl("http://www.webapp.example/p.png");
        content.setTargetUrl("http://www.webapp.example/p");
        // A 600x600 thumbnail, large enough that Weixin's thumbnail has to stay within the size
        // limit asserted below.
        content.setThumbnail(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        return content;
    }

    private void share(Platform platform, ShareListener content) {
        ShareAction action = ShareFactory.create(platform);
        action.setActivity(activity);
        action.setAppKey("key-1");
        action.setWxAppId("wx-1");
        action.share(content);
        // Idling the main looper runs any work the share posted, so the intent or recorded call
        // exists before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String extras(String... keys) {
        // getNextStartedActivity removes the intent it returns, so each extras call reads the
        // intent from the share just before it.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        StringBuilder values = new StringBuilder(sent.getAction());
        for (String key : keys) {
            values.append(' ').append(sent.getExtras().get(key));
        }
        return values.toString();
    }

    @Test
    public void qqChatAndQzoneGetThePageFromTheQqApp() {
        share(Platform.QQ, page(new QQShareListener(QQShareScene.QQ, ShareTypes.ShareType.SHARE_WEB_PAGE)));
        assertEquals("com.tencent.qq.action.SHARE_TO_QQ key-1 Page title Summary http://www.webapp.example/p http://www.webapp.example/p.png",
                extras("appId", "title", "summary", "targetUrl", "imageUrl"));
        share(Platform.QQ, page(new QQShareListener(QQShareScene.QQ_ZONE, ShareTypes.ShareType.SHARE_WEB_PAGE)));
        // Qzone needs no appId, and its image URL comes back in brackets, the way a collection
        // prints.
        assertEquals("com.tencent.qq.action.SHARE_TO_QZONE Page title Summary http://www.webapp.example/p [http://www.webapp.example/p.png]",
                extras("title", "summary", "targetUrl", "imageUrl"));
    }

    @Test
    public void weiboGetsTheConvertedMessageAndTheStoredToken() {
        // The token expires 60 seconds from now, so it is still valid when the Weibo share reads
        // it.
        TokenHelper.WeiboTokenStore.save(activity, new Oauth2AccessToken("tok-1", "u1", System.currentTimeMillis() + 60000));
        share(Platform.SINA_WEIBO, page(new ShareListener(ShareTypes.ShareType.SHARE_WEB_PAGE)));
        assertEquals("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY key-1 tok-1 Summary Page title Description http://www.webapp.example/p",
                extras("appKey", "token", "text", "title", "description", "actionUrl"));
        share(Platform.BAIDU, page(new ShareListener(ShareTypes.ShareType.SHARE_WEB_PAGE)));
        // Nothing is started for Baidu, so the next started activity is null.
        assertNull("Baidu shares nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weixinBuildsTheWebPageMessageForTheSceneOfThePlatform() {
        for (SharePlatform platform : SharePlatform.values()) {
            // Cleared on each pass, so indexes 0 and 1 hold this platform's app id and request.
            Weixin.got.clear();
            share(Platform.WEIXIN, page(new ShareContent(platform, ShareTypes.ShareType.SHARE_WEB_PAGE)));
            assertEquals("wx-1", Weixin.got.get(0));
            SendMessageToWX.Req req = (SendMessageToWX.Req) Weixin.got.get(1);
            // WEIXIN_FRIENDS maps to the timeline scene, and every other platform maps to the chat
            // session.
            assertEquals(platform == SharePlatform.WEIXIN_FRIENDS ? SendMessageToWX.Req.WXSceneTimeline
                    : SendMessageToWX.Req.WXSceneSession, req.scene);
            assertEquals("Page title", req.message.title);
            assertEquals("Description", req.message.description);
            assertEquals("http://www.webapp.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The compressed thumbnail must be non-empty and at most 32 * 1024 = 32768 bytes, and
            // checkArgs must accept the whole request.
            assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
            assertTrue(req.checkArgs());
        }
    }
}
