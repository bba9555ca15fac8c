/*
 * Runs BrowerseActivity under Robolectric with a shadow WebView and a Weixin shadow, against
 * replacement servers started for each test. Each test opens the activity through start(), which
 * waits for the dialogs it shows on launch. The test then drives the WebView's clients, the menu,
 * touch events and activity results directly. Finally it checks what the activity loads, starts,
 * shows or posts to the analytics endpoints. tearDown destroys an activity that a test left alive.
 */
package com.drararia.browser;

import static com.drararia.support.TestSupport.receivedAt;
import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.dramevel.snslib.ShareTypes;
import com.dramevel.snslib.share.*;
import com.drararia.analytics.AnalyticsFacade;
import com.drararia.push.storage.AppStorage;
import com.drararia.support.TestSupport;
import com.drararia.support.TestSupport.Weixin;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;

import servers.ReplacementServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserTest.Page.class, Weixin.class}, instrumentedPackages = Weixin.FACTORY)
public class BrowserTest {
    // Kept so tests can drive the lifecycle (save state, pause, stop, destroy) and tearDown can
    // end it.
    private ActivityController<BrowerseActivity> controller;
    private BrowerseActivity activity;
    private WebView webView;

    /** The WebView's part: the page's title and the node that a long-press touched. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static and shared by every WebView in the test: longPress fills it before the long
         * click, and requestFocusNodeHref hands it back as the link url and image src of the
         * touched node.
         */
        static final Bundle node = new Bundle();

        @Implementation
        protected String getTitle() {
            return "Page title";
        }

        @Implementation
        protected void requestFocusNodeHref(Message href) {
            href.setData(node);
            // The message goes to the handler the activity supplied, so longPress runs the main
            // looper afterwards.
            href.sendToTarget();
        }
    }

    /** Waits for the loading dialog (not on re-creation), then the update and trial dialogs. */
    private void start(Intent intent, Bundle saved) {
        // Counted first because ShadowDialog still lists dialogs from earlier starts in the same
        // test, so the wait targets only the new ones.
        int shown = ShadowDialog.getShownDialogs().size();
        controller = Robolectric.buildActivity(BrowerseActivity.class, intent);
        activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
        webView = activity.findViewById(R.id.webview);
        until(() -> ShadowDialog.getShownDialogs().size() == shown + (saved == null ? 3 : 2));
    }

    private void start() {
        start(new Intent(), null);
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private WebChromeClient chrome() {
        return web().getWebChromeClient();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        ReplacementServers.start();
    }

    @After
    public void tearDown() {
        ReplacementServers.stop();
        // Tests that already destroyed the activity are skipped here.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startOpensThePushUrlCountsItAndShowsGuideLoadingAndTitle() throws Exception {
        start(new Intent().putExtra("data1", "http://www.webapp.example/push/7").putExtra("pushId", 7)
                .putExtra("data2", true), null);
        assertEquals("http://www.webapp.example/push/7", web().getLastLoadedUrl());
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // The loading dialog stays at 65 percent and is gone at 66, so the cut lies between them.
        chrome().onProgressChanged(webView, 65);
        assertTrue(loading.isShowing());
        chrome().onProgressChanged(webView, 66);
        assertFalse(loading.isShowing());
        chrome().onReceivedTitle(webView, "Push page");
        assertEquals("Push page", ((Toolbar) view(R.id.toolBar)).getTitle());
        // Tapping the guide hides it and records a splashAdClick custom event carrying the push
        // URL (slashes JSON-escaped) and the push id.
        view(R.id.iv_guide).performClick();
        assertEquals(View.GONE, view(R.id.iv_guide).getVisibility());
        AnalyticsFacade.flushEvents(activity);
        String events = receivedAt("customEvents", "splashAdClick").get("events");
        assertTrue(events.contains("\"adUrl\":\"http:\\/\\/www.webapp.example\\/push\\/7\"") && events.contains("\"pushId\":7"));
    }

    @Test
    public void linksLoadHereOtherSchemesGoToTheSystemAndBackGoesBackOrAsksTwice() {
        start();
        // Without data1 the activity opens index.html on the webapp host.
        assertEquals("http://www.webapp.example/index.html", web().getLastLoadedUrl());
        web().getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.webapp.example/a");
        assertEquals("http://www.webapp.example/a", web().getLastLoadedUrl());
        // Other schemes are not loaded in the page; an activity is started with that URI as its
        // data.
        web().getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086");
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).getNextStartedActivity().getData());
        web().setCanGoBack(true);
        // With history, back goes back in the page and reveals the back view; the toolbar's home
        // item goes back again, hence two goBack calls.
        activity.onBackPressed();
        assertTrue(view(R.id.backview).getAlpha() > 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(2, web().getGoBackInvocations());
        web().setCanGoBack(false);
        // Without history the first back only shows the exit toast and the second one finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonDragIsKeptAcrossStartsAndATapGoesBack() {
        start();
        View button = view(R.id.bt_back);
        float x = button.getX(), y = button.getY();
        // Down, then move and up 50 px left and 100 px up. A tap would go back and, without
        // history, toast; no toast shows the drag was not taken as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            int d = action == MotionEvent.ACTION_DOWN ? 0 : 50;
            button.dispatchTouchEvent(MotionEvent.obtain(0, d, action, x - d, y - 2 * d, 0));
        }
        assertNull(ShadowToast.getLatestToast());
        // Destroying and starting again brings the button back at the dragged place, within 1 px,
        // so the position is stored across starts.
        controller.pause().stop().destroy();
        start();
        View moved = view(R.id.bt_back);
        assertEquals(x - 50, moved.getX(), 1);
        assertEquals(y - 100, moved.getY(), 1);
        web().setCanGoBack(true);
        moved.performClick();
        assertEquals(1, web().getGoBackInvocations());
    }

    private boolean pull(SwipeRefreshLayout layout) {
        // Twelve events 20 ms apart: down at y 20, moves adding 40 px each up to y 420 at i 10,
        // and up at i 11 with y capped at 420.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 100, 20 + Math.min(i, 10) * 40, 0));
        }
        return layout.isRefreshing();
    }

    @Test
    public void pullRefreshesOnlyAtTheTopOfThePage() throws Exception {
        start();
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view(R.id.swipeRefreshLayout);
        // Scrolled 300 px down the pull does not start a refresh; at the top it does.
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
        // A load error shows the retry layout; tapping it hides the layout and reloads once.
        web().getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://x");
        assertEquals(View.VISIBLE, view(R.id.retry_layout).getVisibility());
        view(R.id.retry_layout).performClick();
        assertEquals(View.GONE, view(R.id.retry_layout).getVisibility());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void menuCleansCacheAndSharesThePageToWeixin() {
        start();
        idle();
        Menu menu = ((Toolbar) view(R.id.toolBar)).getMenu();
        for (int id : new int[]{R.id.clean_webview, R.id.menu_share, R.id.menu_sharefrinds}) {
            assertTrue(menu.findItem(id).isVisible());
        }
        menu.performIdentifierAction(R.id.clean_webview, 0);
        assertTrue(web().wasClearCacheCalled());
        // Cleared so the share entries start at index 0: the app id comes first, and the requests
        // for scene 0 and scene 1 sit at 1 and 3.
        Weixin.got.clear();
        menu.performIdentifierAction(R.id.menu_share, 0);
        menu.performIdentifierAction(R.id.menu_sharefrinds, 0);
        assertEquals("wx0000000000000000", Weixin.got.get(0));
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) Weixin.got.get(2 * scene + 1);
            // Each request carries its scene, the page title from the shadow and the current page
            // URL.
            assertEquals(scene + " Page title http://www.webapp.example/index.html",
                    req.scene + " " + req.message.title + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    @Test
    public void fileChooserHandsBackThePickedFileOrTheCameraFileAlsoAfterRecreation() {
        // A camera app is registered so the chooser offers image capture as an initial intent, and
        // MediaScanner answers the media store calls made when it starts.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        start();
        Uri[][] got = new Uri[1][];
        // The chooser wraps a GET_CONTENT intent and adds a capture intent with an output file; a
        // result with no data is taken as the camera's, so the callback gets that file's file:
        // URI.
        chrome().onShowFileChooser(webView, value -> got[0] = value, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri photo = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(chooser, BrowerseActivity.RESULT_OK, null);
        assertEquals("file:" + photo.getPath(), got[0][0].toString());

        // After the chooser opens again the activity is rebuilt from saved state; the result that
        // arrives then, with request code 1, is held and passed to the next callback the page
        // registers.
        chrome().onShowFileChooser(webView, value -> got[0] = value, null);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        start(new Intent(), saved);
        activity.onActivityResult(1, BrowerseActivity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        chrome().onShowFileChooser(webView, value -> got[0] = value, null);
        assertEquals(Uri.parse("content://docs/1"), got[0][0]);

        // The older openFileChooser path starts a chooser titled with title_file_chooser.
        chrome().openFileChooser(value -> { }, "*/*", "");
        assertEquals(activity.getString(R.string.title_file_chooser),
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void customViewGoesFullScreenAndBack() {
        start();
        idle();
        View video = new FrameLayout(activity);
        // Showing a custom view turns to landscape, sets the fullscreen flag, hides ad_layout and
        // attaches the view; hiding it, once the looper runs, reverses each of these.
        chrome().onShowCustomView(video, () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, view(R.id.ad_layout).getVisibility());
        assertTrue(video.isAttachedToWindow());
        chrome().onHideCustomView();
        idle();
        assertFalse(video.isAttachedToWindow());
        assertEquals(View.VISIBLE, view(R.id.ad_layout).getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void longPress(int type, String hit, String link, String image) {
        // The hit type and extra go to the hit test result, the link and image to the shared node;
        // the long click then runs and the looper delivers the node message.
        web().setHitTestResult(ShadowWebView.createHitTestResult(type, hit));
        Page.node.putString("url", link);
        Page.node.putString("src", image);
        web().getOnLongClickListener().onLongClick(webView);
        idle();
    }

    @Test
    public void longPressLoadsLinksAndOpensOrDownloadsImages() throws Exception {
        HttpServer images = TestSupport.serve(200, "image/png", new byte[]{1, 2, 3});
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/pics/cat.png";
        String article = "http://www.webapp.example/article";
        try {
            start();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // For an image inside a link, a dialog opens, and its negative button loads the image
            // URL in the page.
            longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, url, article, url);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(url, web().getLastLoadedUrl());
            // For a plain image the positive button downloads into the public Downloads folder
            // under the URL's last segment; the wait ends when all 3 served bytes are written.
            longPress(WebView.HitTestResult.IMAGE_TYPE, url, "", "");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cat.png");
            until(() -> saved.length() == 3);
            // A link without an image loads at once, with no dialog.
            longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, article, article, "");
            assertEquals(article, web().getLastLoadedUrl());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void navigationBarSettingShowsOrHidesTheToolbarArea() {
        start();
        idle();
        assertEquals(View.VISIBLE, view(R.id.ad_layout).getVisibility());
        // Hiding the navigation bar hides ad_layout once the main looper runs.
        activity.setNavBarShown(false);
        idle();
        assertEquals(View.GONE, view(R.id.ad_layout).getVisibility());
    }

    @Test
    public void pageTimeIsTrackedAndFlushedOnDestroy() throws Exception {
        start();
        // Destroy pauses the WebView and flushes a page-time event of type 1 naming the activity
        // to deviceActivity.
        controller.pause().stop().destroy();
        assertTrue(web().wasOnPauseCalled());
        String events = receivedAt("deviceActivity", "BrowerseActivity").get("events");
        assertTrue(events.contains("\"type\":1,\"activityName\":\"BrowerseActivity\""));
    }

    @Test
    public void shareTextAndShareWebPage() {
        start();
        // An empty title starts nothing; otherwise a chooser wraps a send intent whose text is the
        // title, a space and the URL.
        BrowerseActivity.shareText(activity, "", "nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        BrowerseActivity.shareText(activity, "Title", "http://t");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title http://t", send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing to QQ starts the QQ activity with title and targetUrl once the looper runs.
        activity.shareWebPage("Page", "http://www.webapp.example/p", ShareTypes.Platform.QQ,
                new QQShareListener(QQShareScene.QQ, ShareTypes.ShareType.SHARE_WEB_PAGE));
        idle();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals("Page", qq.getStringExtra("title"));
        assertEquals("http://www.webapp.example/p", qq.getStringExtra("targetUrl"));
    }

    private AlertDialog dialogSaying(String text) throws InterruptedException {
        // Polls the shown dialogs until one still showing has a message containing the text; if
        // several match, the last one wins.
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
        start();
        // Accepting the update first asks for the storage permission instead of downloading.
        dialogSaying(ReplacementServers.UPDATE_MESSAGE).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the next started activity seen is the installer.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Request code 1 with grant result 0, which is PERMISSION_GRANTED, starts the download of
        // browser-2.apk into AppStorage's apk folder; the test expects 4096 bytes and an installer
        // intent with the file URI and APK MIME type.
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
        start();
        // The trial dialog hides its negative button and ignores back; only its positive button,
        // which finishes the activity, closes it.
        AlertDialog overdue = dialogSaying("试用期");
        assertEquals(View.GONE, overdue.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        overdue.onBackPressed();
        assertTrue(overdue.isShowing());
        overdue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksFailQuietlyWhileTheBackendIsDown() throws Exception {
        ReplacementServers.stop();
        // With the servers down only the loading dialog shows and the activity keeps running; the
        // sleep lets the failed requests end before the looper delivers their results.
        activity = (controller = Robolectric.buildActivity(BrowerseActivity.class)).setup().get();
        Thread.sleep(300);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
    }

    /** The device's media store, which scans the camera's file:// output when a chooser starts. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call by wrapping arg as a file URI under EXTRA_STREAM; every other operation
         * returns an empty result.
         */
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
