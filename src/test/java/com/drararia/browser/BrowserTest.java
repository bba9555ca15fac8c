package com.drararia.browser;

import static com.drararia.support.TestSupport.receivedAt;
import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dramevel.snslib.ShareTypes;
import com.dramevel.snslib.share.QQShareListener;
import com.dramevel.snslib.share.QQShareScene;
import com.drararia.analytics.AnalyticsFacade;
import com.drararia.analytics.http.HttpClient;
import com.drararia.browser.AppPrefs.HrefHandler;
import com.drararia.push.storage.AppStorage;
import com.drararia.support.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import servers.ReplacementServers;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private ActivityController<BrowerseActivity> controller;
    private BrowerseActivity activity;
    private WebView webView;

    private BrowerseActivity start(Intent intent, Bundle saved) {
        controller = Robolectric.buildActivity(BrowerseActivity.class, intent);
        controller = saved == null ? controller.setup() : controller.setup(saved);
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        return activity;
    }

    private BrowerseActivity start() {
        return start(new Intent(), null);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    @After
    public void tearDown() {
        ReplacementServers.stop();
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startOpensThePushUrlCountsItAndShowsGuideLoadingAndTitle() throws Exception {
        start(new Intent().putExtra("data1", "http://www.webapp.example/push/7").putExtra("pushId", 7)
                .putExtra("data2", true), null);
        assertEquals("http://www.webapp.example/push/7", web().getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        web().getWebChromeClient().onProgressChanged(webView, 65);
        assertTrue(loading.isShowing());
        web().getWebChromeClient().onProgressChanged(webView, 66);
        assertFalse(loading.isShowing());
        web().getWebChromeClient().onReceivedTitle(webView, "Push page");
        assertEquals("Push page", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        View guide = activity.findViewById(R.id.iv_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        ReplacementServers.start();
        AnalyticsFacade.flushEvents(activity);
        Map<String, String> form = receivedAt("customEvents", "splashAdClick");
        assertTrue(form.get("events").contains("\"adUrl\":\"http:\\/\\/www.webapp.example\\/push\\/7\""));
        assertTrue(form.get("events").contains("\"pushId\":7"));
    }

    @Test
    public void startWithoutPushOpensTheHostUrlOfTheSettings() {
        start();
        assertEquals("http://www.webapp.example/index.html", web().getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_guide).getVisibility());
    }

    @Test
    public void linksLoadHereOtherSchemesGoToTheSystemAndBackGoesBackOrAsksTwice() {
        start();
        web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.webapp.example/a");
        assertEquals("http://www.webapp.example/a", web().getLastLoadedUrl());
        web().getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());

        web().setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(activity.findViewById(R.id.backview).getAlpha() > 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(2, web().getGoBackInvocations());

        web().setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonDragIsKeptAcrossStartsAndATapGoesBack() {
        start();
        View button = activity.findViewById(R.id.bt_back);
        float x = button.getX(), y = button.getY();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 5, y + 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 45, y - 95, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 45, y - 95, 0));
        assertEquals(y - 100, button.getY(), 1);
        assertNull(ShadowToast.getLatestToast());
        controller.pause().stop().destroy();

        start();
        View moved = activity.findViewById(R.id.bt_back);
        assertEquals(x - 50, moved.getX(), 1);
        assertEquals(y - 100, moved.getY(), 1);
        web().setCanGoBack(true);
        moved.performClick();
        assertEquals(1, web().getGoBackInvocations());
    }

    private boolean pull(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 20 + i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 420, 0));
        return layout.isRefreshing();
    }

    @Test
    public void pullRefreshesOnlyAtTheTopOfThePage() throws Exception {
        start();
        SwipeRefreshLayout layout = activity.findViewById(R.id.swipeRefreshLayout);
        assertTrue(layout.isEnabled());
        webView.scrollTo(0, 300);
        assertFalse(pull(layout));
        webView.scrollTo(0, 0);
        assertTrue(pull(layout));
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        assertEquals(1, web().getReloadInvocations());
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void failedLoadShowsRetryWhichReloads() {
        start();
        View retry = activity.findViewById(R.id.retry_layout);
        assertEquals(View.GONE, retry.getVisibility());
        web().getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://x");
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void menuCleansCacheAndSharesThePageToWeixin() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(R.id.clean_webview).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_share).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_sharefrinds).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.clean_webview, 0);
        assertTrue(web().wasClearCacheCalled());
        ShadowLog.clear();
        toolbar.getMenu().performIdentifierAction(R.id.menu_sharefrinds, 0);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").get(0).msg.contains("appId = wx0000000000000000"));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }

    @Test
    public void fileChooserHandsBackThePickedFileOrTheCameraFileAlsoAfterRecreation() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        start();
        Uri[][] got = new Uri[1][];
        web().getWebChromeClient().onShowFileChooser(webView, value -> got[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent cameraIntent = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(chooser, BrowerseActivity.RESULT_OK, null);
        assertEquals("file:" + photo.getPath(), got[0][0].toString());

        web().getWebChromeClient().onShowFileChooser(webView, value -> got[0] = value, null);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        start(new Intent(), saved);
        activity.onActivityResult(1, BrowerseActivity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        web().getWebChromeClient().onShowFileChooser(webView, value -> got[0] = value, null);
        assertEquals(Uri.parse("content://docs/1"), got[0][0]);

        ValueCallback<Uri> single = value -> { };
        web().getWebChromeClient().openFileChooser(single, "*/*", "");
        Intent legacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.title_file_chooser), legacy.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void customViewGoesFullScreenAndBack() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        View video = new FrameLayout(activity);
        boolean[] hidden = new boolean[1];
        web().getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(video.isAttachedToWindow());
        web().getWebChromeClient().onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.isAttachedToWindow());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void longPressedImageOpensOrDownloads() throws Exception {
        HttpServer images = TestSupport.serve(200, "image/png", new byte[]{1, 2, 3});
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/pics/cat.png";
        try {
            start();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            web().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            webView.performLongClick();
            new HrefHandler(activity).handleMessage(new Message());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(url, web().getLastLoadedUrl());
            new HrefHandler(activity).handleMessage(new Message());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cat.png");
            until(() -> saved.length() == 3);
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void navigationBarSettingShowsOrHidesTheToolbarArea() {
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        activity.setJavaScriptEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void pageTimeIsTrackedAndFlushedOnDestroy() throws Exception {
        start();
        ReplacementServers.start();
        SystemClock.sleep(20);
        controller.pause().stop().destroy();
        assertTrue(web().wasOnPauseCalled());
        Map<String, String> form = receivedAt("deviceActivity", "BrowerseActivity");
        assertTrue(form.get("events").contains("\"type\":1"));
        assertEquals(AnalyticsFacade.getDeviceId(activity), form.get("deviceId"));
    }

    @Test
    public void shareTextAndShareWebPage() {
        start();
        BrowerseActivity.shareText(activity, "", "nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        BrowerseActivity.shareText(activity, "Title", "http://t");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title http://t", send.getStringExtra(Intent.EXTRA_TEXT));

        QQShareListener listener = new QQShareListener(QQShareScene.QQ, ShareTypes.ShareType.SHARE_WEB_PAGE);
        activity.shareWebPage("Page", "http://www.webapp.example/p", ShareTypes.Platform.QQ, listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("Page", qq.getStringExtra("title"));
        assertEquals("http://www.webapp.example/p", qq.getStringExtra("targetUrl"));
    }

    private AlertDialog dialogSaying(String text) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void updateAsksFirstThenDownloadsTheApkOncePermittedAndHandsItToTheInstaller() throws Exception {
        ReplacementServers.start();
        start();
        AlertDialog update = dialogSaying(ReplacementServers.UPDATE_MESSAGE);
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{0});
        File apk = new File(AppStorage.getApkDir(activity), "browser-2.apk");
        Intent[] install = new Intent[1];
        until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Uri.fromFile(apk), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(4096, apk.length());
    }

    @Test
    public void trialOverShowsADialogThatOnlyEndsTheApp() throws Exception {
        ReplacementServers.start();
        start();
        AlertDialog overdue = dialogSaying("试用期");
        assertEquals(View.GONE, overdue.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        overdue.onBackPressed();
        assertTrue(overdue.isShowing());
        overdue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksFailQuietlyWhileTheBackendIsDown() throws Exception {
        start();
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
        try {
            HttpClient.get("http://www.webapp.example/restfulApi/appIsOverLate", null);
            fail();
        } catch (IOException expected) {
        }
    }

    /** The device's media store, which scans the camera's file:// output when a chooser starts. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
