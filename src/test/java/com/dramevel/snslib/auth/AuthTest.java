/*
 * Drives each platform's login object, built by AuthFactory and bound to one Robolectric activity,
 * through login, reply and session checks. Every callback is recorded as a string in results, so
 * each step is asserted through last(). After a login starts another activity or shows an
 * authorize dialog, the test hands back the reply that platform would send (an intent, an SSO
 * callback or a redirect URL). It then checks the recorded map and the login state that checkLogin
 * reports.
 */
package com.dramevel.snslib.auth;

import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dramevel.snslib.ShareTypes.Platform;
import com.dramevel.snslib.TokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A Vector is synchronized, so answers appended from another thread and reads by last() do not
     * interleave.
     */
    private final List<String> results = new Vector<>();
    /**
     * One recorder serves as both the login result callback and the session listener, so every
     * answer lands in the same ordered list.
     */
    private final Recorder callback = new Recorder();

    /** Notes every answer of a login or a session step. */
    private class Recorder implements AuthResultCallback, AuthListener {
        public void onComplete(Map<String, Object> result, Platform platform) {
            // The map is copied into a TreeMap so its keys print in sorted order, which keeps
            // comparisons like "QQ {userName=Ann}" stable whatever map type the auth passes.
            results.add(platform + " " + new TreeMap<>(result));
        }

        public void onCancel() {
            results.add("cancel");
        }

        public void onSuccess() {
            results.add("success");
        }

        public void onFailure() {
            results.add("failure");
        }
    }

    /**
     * Every platform gets the same app key and redirect URL. Tests look for the key in the started
     * intent or authorize URL, and the fake Baidu redirects below must start with this same
     * callback URL.
     */
    private AbstractAuth auth(Platform platform) {
        AbstractAuth auth = AuthFactory.createAuth(platform);
        auth.setActivity(activity);
        auth.setAppKey("key-1");
        auth.setRedirectUrl("http://www.webapp.example/callback");
        return auth;
    }

    private boolean loggedIn(AbstractAuth auth) {
        boolean[] answer = new boolean[1];
        // The array lets the lambda write the answer; the tests rely on checkLogin calling back
        // before it returns, otherwise the default false would be read.
        auth.checkLogin(value -> answer[0] = value);
        return answer[0];
    }

    private String last() {
        // Throws if nothing has been recorded yet.
        return results.get(results.size() - 1);
    }

    @Test
    public void qqLoginEndsWithTheNicknameOfTheQqAppsReply() {
        AbstractAuth qq = auth(Platform.QQ);
        assertFalse(loggedIn(qq));
        qq.login(callback);
        assertEquals("key-1", shadowOf(activity).getNextStartedActivity().getStringExtra("appId"));
        // The reply is a JSON string under "response"; only the nickname reaches the callback map,
        // under the key userName.
        qq.handleIntent(new Intent().putExtra("response", "{\"access_token\":\"t\",\"openid\":\"o\",\"nickname\":\"Ann\"}"));
        assertEquals("QQ {userName=Ann}", last());
        assertTrue(loggedIn(qq));
        // On a logged-in QQ auth, setting a listener reports success and leaves it logged out, as
        // the next two asserts show.
        qq.setListener(callback);
        assertEquals("success", last());
        assertFalse(loggedIn(qq));
    }

    @Test
    public void weiboLoginStoresAValidTokenAndReportsErrorsAndCancel() {
        AbstractAuth weibo = auth(Platform.SINA_WEIBO);
        weibo.login(callback);
        assertEquals("key-1", shadowOf(activity).getNextStartedActivity().getStringExtra("appKey"));
        // The SSO handler's callback is fed directly with this request code and an OK result
        // carrying token, uid and expiry in seconds. The reported expires_time depends on the
        // clock, so only the prefix is checked.
        weibo.getSsoHandler().authorizeCallBack(32973, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "wt").putExtra("uid", "u1").putExtra("expires_in", "3600"));
        assertTrue(last().startsWith("SINA_WEIBO {access_token=wt, expires_time="));
        // The token is also persisted and can be read back through WeiboTokenStore with the
        // activity.
        assertEquals("wt", TokenHelper.WeiboTokenStore.read(activity).getToken());
        weibo.login(callback);
        // An OK result carrying an error extra is reported with error_code -1 and the error text
        // as message; a cancelled result with no intent is reported as cancel.
        weibo.getSsoHandler().authorizeCallBack(32973, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals("SINA_WEIBO {error_code=-1, error_message=denied}", last());
        weibo.login(callback);
        weibo.getSsoHandler().authorizeCallBack(32973, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", last());
    }

    @Test
    public void weiboSetListenerAndCheckLoginAcceptOnlyAStoredValidToken() {
        assertFalse(loggedIn(auth(Platform.SINA_WEIBO)));
        // Puts WEIBO_APP_KEY into the application's manifest metadata, through Robolectric's
        // mutable PackageInfo, before the token is saved and checked.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString("WEIBO_APP_KEY", "k");
        // Expiry one minute ahead counts as valid, while the token saved below expired a
        // millisecond ago and yields failure. Each check builds a fresh auth, so the answer comes
        // from the stored token, not from an earlier object.
        TokenHelper.WeiboTokenStore.save(activity, new Oauth2AccessToken("ok", "u", System.currentTimeMillis() + 60000));
        auth(Platform.SINA_WEIBO).setListener(callback);
        assertEquals("success", last());
        assertTrue(loggedIn(auth(Platform.SINA_WEIBO)));
        TokenHelper.WeiboTokenStore.save(activity, new Oauth2AccessToken("old", "u", System.currentTimeMillis() - 1));
        auth(Platform.SINA_WEIBO).setListener(callback);
        assertEquals("failure", last());
    }

    private WebView authorizePage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Casts the first child of the newest dialog's content view, so the authorize dialog must
        // hold the WebView as its only top view.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void baiduLoginThroughTheAuthorizePageThenTheProfile() {
        BaiduAuth baidu = (BaiduAuth) auth(Platform.BAIDU);
        assertFalse(loggedIn(baidu));
        baidu.login(callback);
        WebView page = authorizePage();
        // The authorize page's URL carries the app key as client_id.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("client_id=key-1"));
        // A navigation to the redirect URL with the token in the fragment closes the dialog and
        // begins the profile request.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.webapp.example/callback#access_token=bt&expires_in=60");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The test takes host becoming null as the end of that request; it fails with error_code
        // -1, yet the token from the redirect already counts as logged in.
        until(() -> baidu.host == null); // no Baidu profile server here
        assertTrue(last().startsWith("BAIDU {error_code=-1"));
        assertTrue(loggedIn(baidu));
        baidu.login(callback);
        // The profile listener is called directly; its parsed reply reaches the callback only
        // after the main looper runs.
        baidu.new BaiduRequestListener().onResponse("{\"uid\":\"9\",\"uname\":\"Bai\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BAIDU {uid=9, uname=Bai}", last());

        baidu.login(callback);
        page = authorizePage();
        // Error parameters in the redirect's query are passed through as error_code and
        // error_message.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.webapp.example/callback?error=access_denied&error_description=no");
        assertEquals("BAIDU {error_code=access_denied, error_message=no}", last());
        baidu.login(callback);
        // Cancelling the dialog is reported as cancel once the main looper has run.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", last());
        baidu.setListener(callback);
        assertEquals("success", last());
        assertFalse(loggedIn(baidu));
    }

    @Test
    public void weixinLoginWithoutWeixinShowsTheToast() {
        AbstractAuth weixin = auth(Platform.WEIXIN);
        // Weixin is configured with an app id besides the key set in auth().
        weixin.setAppId("wx-1");
        weixin.login(callback);
        // With no Weixin client installed, login shows this toast instead of calling back, and the
        // auth stays logged out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信客户端再操作", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn(weixin));
    }
}
