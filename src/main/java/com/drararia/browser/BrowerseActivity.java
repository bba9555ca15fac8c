/*
 * Hosts a single WebView page inside a toolbar, swipe-to-refresh and draggable back button layout,
 * choosing the start URL from a push extra, a stored host preference or a built-in default. It
 * implements WebChromeHandler, so the BrowserView it creates calls back here for progress, titles,
 * file choosers, long presses, popup windows and full-screen video. File chooser requests keep a
 * small state machine in chooserState so that a picker result can be replayed if the activity is
 * recreated while the picker is open. Update and expiry checks run as EventBus handlers tagged by
 * name, each posting a follow-up event that shows a dialog.
 */
package com.drararia.browser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.drararia.analytics.AnalyticsFacade;
import com.drararia.analytics.AppParams;
import com.drararia.analytics.http.HttpClient;
import com.drararia.browser.event.EventBus;
import com.drararia.browser.event.EventTag;
import com.drararia.browser.AppPrefs.ConfigPrefs;
import com.drararia.browser.AppPrefs.ConnectionChecker;
import com.drararia.browser.AppPrefs.HrefHandler;
import com.drararia.browser.AppPrefs.PermissionManager;
import com.drararia.browser.download.ApkDownloader;
import com.drararia.browser.store.PositionStore;
import com.drararia.browser.chrome.WebChromeHandler;
import com.drararia.browser.app.BrowserApp;
import com.drararia.browser.view.BackView;
import com.drararia.browser.view.BrowserView;
import com.drararia.browser.view.ConfirmDialog;
import com.drararia.browser.view.ScrollSwipeRefreshLayout;
import com.drararia.push.storage.AppStorage;
import com.dramevel.snslib.ShareTypes;
import com.dramevel.snslib.share.ShareAction;
import com.dramevel.snslib.share.ShareContent;
import com.dramevel.snslib.share.ShareFactory;
import com.dramevel.snslib.share.ShareListener;
import com.dramevel.snslib.share.SharePlatform;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BrowerseActivity extends AppCompatActivity implements WebChromeHandler {


    /**
     * The full-screen view handed over by showCustomView; while it is non-null, further show
     * requests with a callback are refused.
     */
    private View customView;
    WebView webView;
    ScrollSwipeRefreshLayout swipeRefreshLayout;
    BrowserView browserView;
    /**
     * Pending multi-file callback; it must receive exactly one onReceiveValue call, after which it
     * is cleared.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private Handler mainHandler;
    RelativeLayout navBarLayout;
    /**
     * Pending single-Uri callback used by the legacy chooser path, answered only for request code
     * 1 below API 21.
     */
    private ValueCallback<Uri> filePathCallback;
    // states of the pending file chooser callback
    private int chooserState = 0;
    /**
     * Set after recreation when the picker was open, meaning the next activity result is stored
     * and replayed to the new WebView callback.
     */
    private int resultReadyState = 4;
    /**
     * Written into the saved bundle while the picker is open; onCreate turns it into
     * resultReadyState.
     */
    private int savedState = 3;
    /**
     * Marks that a chooser intent was started and is waiting for onActivityResult.
     */
    private int openedState = 2;
    /**
     * Holds a "file:" Uri string for the camera output file, used as the result when the picker
     * returns no data.
     */
    private String cameraImagePath;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    private VideoView fullscreenVideo;
    /**
     * Orientation captured before entering video full screen and restored in hideCustomView.
     */
    private int previousOrientation;
    /**
     * Remembered so onWindowFocusChanged can reapply the same system UI flags, which can be
     * cleared when focus changes.
     */
    private boolean immersiveMode = false;
    private boolean immersiveLayout = false;
    /**
     * Cached result of the last activity result, kept only while chooserState is resultReadyState
     * so it can be delivered later.
     */
    private Intent lastResultIntent;
    private int lastRequestCode;
    private int lastResultCode;

    private Toolbar toolbar;
    Dialog updateDialog;
    Dialog overdueDialog;
    private FrameLayout contentLayout;
    private CoordinatorLayout coordinatorLayout;

    private AppBarLayout appBarLayout;

    private ZLoadingDialog loadingDialog;

    //全局的静态变量区
    public static String pushUrlKey = "data1";
    public static String guideExtraKey = "data2";
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * ARGB colour of the loading animation, read once when the dialog is built in onCreate.
     */
    public static int loadingColor = 0xff00ddff;
    protected BackView backView;
    long lastBackPressTime;
    private static final ViewGroup.LayoutParams matchWrapParams =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private static final FrameLayout.LayoutParams matchParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private HrefHandler hrefHandler;
    View retryLayout;
    int retryCount;
    View backButton;

    /**
     * Restores the button to its stored position, where a y of 0 is treated as no stored position,
     * and wires click and drag listeners.
     */
    private void initBackButton() {
        backButton = findViewById(R.id.bt_back);
        Point p = PositionStore.getInstance().getBackButtonPosition();
        if (p.y != 0) {
            moveBackButton(p);
        }
        backButton.setOnClickListener(new BackClickListener(BrowerseActivity.this));
        backButton.setOnTouchListener(new BackTouchListener(BrowerseActivity.this));
    }


    private void moveBackButton(Point point) {
        Log.i("BrowerseActivity", "point=" + point);
        // Animating from a value to the same value simply places the button at that coordinate
        // when the 200 ms animation runs.
        ObjectAnimator.ofFloat(backButton, "y", point.y, point.y).
                setDuration(200).start();
        ObjectAnimator.ofFloat(backButton, "x", point.x, point.x).
                setDuration(200).start();
    }

    int defaultFlag;

    boolean navBarShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
        setContentView(R.layout.activity_browerse);
        swipeRefreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh stays off unless the "refresh" preference is true; setRefreshEnabled can
        // change it later.
        swipeRefreshLayout.setEnabled(ConfigPrefs.getBoolean(BrowerseActivity.this, "refresh", false));
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(BrowerseActivity.this));
        initBackButton();
        contentLayout = (FrameLayout) findViewById(R.id.ll_content);
        loadingDialog = new ZLoadingDialog(this);
        // The stored style is used as an index into Z_TYPE.values(), so it must lie between 0 and
        // the enum size minus 1, or this throws.
        loadingDialog.setLoadingBuilder(Z_TYPE.values()[ConfigPrefs.getInt(this,
                "loadProgressStyle", 0)])
                .setLoadingColor(loadingColor)
                .setHintText("正在加载中...")
                .dismiss();
        mainHandler = new Handler();
        webView = (WebView) findViewById(R.id.webview);
        // Lets the refresh layout consult the WebView, so a pull only refreshes when the page
        // itself cannot scroll up.
        swipeRefreshLayout.setViewGroup(webView);
        backView = (BackView) findViewById(R.id.backview);
        navBarLayout = (RelativeLayout) findViewById(R.id.ad_layout);

        if (getIntent().getBooleanExtra(BrowerseActivity.guideExtraKey, false)) {
            View guideImageView = findViewById(R.id.iv_guide);
            guideImageView.setVisibility(View.VISIBLE);
            guideImageView.setOnClickListener(new GuideClickListener(BrowerseActivity.this));
        }

        // URL choice: a non-empty push extra wins and is reported as "splashAdClick" with its
        // pushId (0 when absent); otherwise the hostUrl preference; if both are empty, the
        // built-in default.
        String host = ConfigPrefs.getString(this, "hostUrl", "");
        String url = host;
        if (getIntent() != null) {

            url = getIntent().getStringExtra(pushUrlKey);
            int pushId = getIntent().getIntExtra("pushId", 0);
            if (!TextUtils.isEmpty(url)) {
                Map<String, Object> params = new HashMap<>();
                params.put("adUrl", url);
                params.put("pushId", pushId);
                AnalyticsFacade.trackEvent(this, "splashAdClick", params);
            } else {
                url = host;
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = "http://www.webapp.example";
        }

        Log.i("-->", url);
        // BrowserView receives this activity as its handler, so every WebChromeHandler method
        // below is driven from it.
        browserView = new BrowserView(this, webView, url, false, false, this);
        // On recreation the WebView history is restored instead of loading the URL again, and a
        // picker that was open at save time becomes ready to have its result replayed.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            chooserState = savedInstanceState.getInt("callbackFlag", 0);
            if (chooserState == savedState) chooserState = resultReadyState;
        } else {
            webView.loadUrl(url);
            loadingDialog.show();
        }

        initToolbar();
        // Both checks are dispatched through EventBus to the tagged methods checkUpdate and
        // checkOverdue.
        EventBus.getInstance().post("checkUpdate", false);
        EventBus.getInstance().post("checkOverdue", false);
        setNavBarShown(ConfigPrefs.getBoolean(BrowerseActivity.this, "showNavicationBar", false));
        Log.i("iii", ConfigPrefs.getBoolean(BrowerseActivity.this, "showNavicationBar", false) + "");

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e(getClass().getSimpleName(), "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        if (chooserState == openedState) {
            chooserState = savedState;
            outState.putInt("callbackFlag", chooserState);
        }
        webView.saveState(outState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        boolean cleanCacheEnable = ConfigPrefs.getBoolean(this, "cleanCacheEnable", false);
        if (cleanCacheEnable) {
            menu.findItem(R.id.clean_webview).setVisible(true);
        } else {
            menu.findItem(R.id.clean_webview).setVisible(false);
        }
        boolean wxSharedEnable = ConfigPrefs.getBoolean(this, "wxSharedEnable", false);
        if (wxSharedEnable) {
            menu.findItem(R.id.menu_share).setVisible(true);
        } else {
            menu.findItem(R.id.menu_share).setVisible(false);
        }

        if (wxSharedEnable) {
            menu.findItem(R.id.menu_sharefrinds).setVisible(true);
        } else {
            menu.findItem(R.id.menu_sharefrinds).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow moves back in the page history rather than leaving the activity.
            case android.R.id.home:
                browserView.goBack();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        retryLayout = findViewById(R.id.retry_layout);
        // The stored app id is passed to MenuItemListener, which handles the share and cache menu
        // items.
        String wxAppId = ConfigPrefs.getString(BrowserApp.getContext(), "wxAppID", "");
        retryLayout.setOnClickListener(new ToolbarClickListener(BrowerseActivity.this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(new MenuItemListener(BrowerseActivity.this, wxAppId));
    }


    @Override
    public void updateHistory(String title, String url, boolean isLoading) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onProgressChanged(int newProgress) {


        if (newProgress > 65) {
            loadingDialog.dismiss();
        } else {
            if (ConfigPrefs.getBoolean(this, "showProgressBar", false)) {
                loadingDialog.show();
            }

        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        if (chooserState == resultReadyState && lastResultIntent != null) {
            filePathCallback = valueCallback;
            onActivityResult(lastRequestCode, lastResultCode, lastResultIntent);
        } else {
            chooserState = openedState;
            filePathCallback = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.title_file_chooser)), 1);
        }
    }

    @Override
    public void closeWindow(WebView window) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e(getClass().getSimpleName(), "onActivityResult" + chooserState);
        if (chooserState == resultReadyState) {
            lastRequestCode = requestCode;
            lastResultCode = resultCode;
            lastResultIntent = intent;
        } else {
            lastRequestCode = 0;
            lastResultCode = 0;
            lastResultIntent = null;
        }
        // Legacy single-file path below API 21; returning early when no callback is pending also
        // skips the super call.
        if (sdkVersion < 21 && requestCode == 1) {
            // A cancelled picker or a null intent still answers the callback with null, so the
            // WebView is not left waiting.
            if (filePathCallback == null) return;
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) result = intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
            chooserState = 0;
        }

        // A picked document yields its data string as the single Uri; when there is no data
        // string, the camera file path is used, and a cancel sends null; afterwards the state
        // returns to 0.
        if (requestCode == 1 && fileChooserCallback != null) {
            Uri[] results;
            if (resultCode == RESULT_OK) {
                String dataString;
                if (intent == null) {
                    dataString = null;
                } else {
                    dataString = intent.getDataString();
                }
                // A camera capture written to EXTRA_OUTPUT usually returns no data, so
                // cameraImagePath, set when the chooser was built, becomes the result.
                Uri[] cameraResults = TextUtils.isEmpty(dataString) && cameraImagePath != null
                        ? new Uri[]{Uri.parse(cameraImagePath)} : null;
                results = dataString != null ? new Uri[]{Uri.parse(dataString)} : cameraResults;
            } else {
                results = null;
            }
            fileChooserCallback.onReceiveValue(results);
            fileChooserCallback = null;
            chooserState = 0;
        } else {
            // Any other request code, or no pending multi-file callback, falls through to the
            // default handling.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // A request that is still pending gets null first, since each callback must be answered
        // exactly once before it is replaced.
        if (fileChooserCallback != null) fileChooserCallback.onReceiveValue(null);
        fileChooserCallback = filePathCallback;

        if (chooserState == resultReadyState && lastResultIntent != null) {
            onActivityResult(lastRequestCode, lastResultCode, lastResultIntent);
        } else {
            chooserState = openedState;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is offered only when some activity can handle image capture and a
            // target file could be created.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = ConnectionChecker.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    Log.e("Browser", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    // Without an output file the camera intent is dropped, and the chooser offers
                    // content selection only.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            Intent intentArray[];
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // The camera intent, if any, is listed next to the content picker in a single chooser,
            // and both return with request code 1.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, 1);
        }
    }

    @Override
    public void onLongPress() {
        if (hrefHandler == null) {
            hrefHandler = new HrefHandler(this);
        }
        Message href = hrefHandler.obtainMessage();
        if (href != null) {
            href.setTarget(hrefHandler);
            webView.requestFocusNodeHref(href);
        }
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show request with a callback while a view is already shown is refused by
        // telling that callback it is hidden.
        if (view == null) return;
        if (customView != null && callback != null) {
            callback.onCustomViewHidden();
        } else {

                try {
                    view.setKeepScreenOn(true);
                } catch (SecurityException ex) {
                    Log.e("Browser", "WebView is not allowed to keep the screen on");
                }

            // The video view is placed in a black container added directly to the decor view,
            // above all activity content, then full screen and landscape are entered and the
            // WebView is hidden.
            previousOrientation = getRequestedOrientation();
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullscreenContainer = new FrameLayout(this);
            fullscreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            customView = view;
            fullscreenContainer.addView(customView, matchParams);
            decor.addView(fullscreenContainer, matchParams);

            setFullscreen(true);
            browserView.setWebViewVisibility(View.GONE);

            // When the focused child is a VideoView, completion or error closes full screen
            // through MediaPlaybackListener.
            if ((view instanceof FrameLayout) && ((FrameLayout)view).getFocusedChild() instanceof VideoView) {
                fullscreenVideo = (VideoView) ((FrameLayout) view).getFocusedChild();
                fullscreenVideo.setOnErrorListener(new MediaPlaybackListener());
                fullscreenVideo.setOnCompletionListener(new MediaPlaybackListener());
            }
            customViewCallback = callback;
        }
    }
    @Override
    public void onHideCustomView() {
        mainHandler.post(new PostHideRunnable(BrowerseActivity.this));
    }

    @Override
    public void hideCustomView() {
        // Returns without effect unless a custom view is showing, so repeated hide calls are
        // harmless.
        if (customView == null || customViewCallback == null || browserView == null) return;

        Log.d("Browser", "onHideCustomView");

        browserView.setWebViewVisibility(View.VISIBLE);
        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException ex) {
            Log.e("Browser", "WebView is not allowed to keep the screen on");
        }

        // Leaving full screen forces portrait; the orientation saved in showCustomView is restored
        // at the end, which replaces that portrait request.
        setFullscreen(false);

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        if (decor != null) decor.removeView(fullscreenContainer);

        // The callback is notified here only below API 19; on newer levels hiding completes
        // without this call.
        if (sdkVersion < 19) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable ignored) {
            }
        }

        // References and media listeners are cleared so the next showCustomView starts fresh and
        // the old VideoView is no longer referenced.
        fullscreenContainer = null;
        customView = null;
        if (fullscreenVideo != null) {
            fullscreenVideo.setOnErrorListener(null);
            fullscreenVideo.setOnCompletionListener(null);
            fullscreenVideo = null;
        }

        setRequestedOrientation(previousOrientation);
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) setImmersive(immersiveMode, immersiveLayout);
    }

    /**
     * With immersive alone only FLAG_FULLSCREEN is set; with layout as well, sticky immersive
     * flags also hide the navigation bar; turning it off clears both.
     */
    private void setImmersive(boolean immersive, boolean layout) {
        immersiveMode = immersive;
        immersiveLayout = layout;

        Window window = getWindow();
        View decor = window.getDecorView();
        if (immersive) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (layout) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(0);
        }
    }

    /**
     * Full screen is tied to landscape and hides the nav bar layout; leaving it goes to portrait
     * and shows the nav bar only when navBarShown is true.
     */
    public void setFullscreen(boolean enabled) {
        setImmersive(enabled, enabled);

        setRequestedOrientation(enabled ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        navBarLayout.setVisibility(enabled ? View.GONE : navBarShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return BitmapFactory.decodeResource(getResources(), android.R.drawable.spinner_background);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return LayoutInflater.from(this).inflate(R.layout.video_loading_progress, null);
    }

    @Override
    public void onCreateWindow(Message msg) {
        if (msg == null) return;
        WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
        transport.setWebView(webView);
        msg.sendToTarget();
    }

    @Override
    public void attachBrowserView(BrowserView browserView) {

    }

    @Override
    public void onLongPressUrl(String url) {
        WebView.HitTestResult htr = null;
        if (webView != null) {
            htr = webView.getHitTestResult();
        }

        if (url != null) {
            if (htr != null) {
                int type = htr.getType();
                if (type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                        && type != WebView.HitTestResult.IMAGE_TYPE) {
                    openLinkInWindow(url);
                } else {
                    showImageDialog(url);
                }
            } else {
                openLinkInWindow(url);
            }
        } else if (htr != null && htr.getExtra() != null) {
            String extra = htr.getExtra();
            if (htr.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                    && htr.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                openLinkInWindow(extra);
            } else {
                showImageDialog(extra);
            }
        }
    }
    private void showImageDialog(String url) {
        ImageDialogClickListener handler = new ImageDialogClickListener(this, url);
        new AlertDialog.Builder(this)
                .setTitle(url.replace("http://", ""))
                .setCancelable(true)
                .setMessage(R.string.dialog_image)
                .setPositiveButton(R.string.action_download, handler)
                .setNegativeButton(R.string.action_open, handler)
                .show();
    }

    private void loadUrl(String url) {
        // Does nothing before browserView is created in onCreate.
        if (browserView != null)
            browserView.handleUrl(url);
    }

    private void openLinkInWindow(String url) {
        loadUrl(url);
    }


    @Override
    public void hideActionBar() {
        Log.e("hideActionBar", "hideActionBar");
    }

    @Override
    public void showActionBar() {
        Log.e("showActionBar", "showActionBar");
    }

    @Override
    public void setFullscreenEnabled(boolean enabled) {
        setFullscreen(enabled);
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        if (!ConfigPrefs.getBoolean(this, "showNavicationBar", false)) {
            backButton.setVisibility(visible?View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            backView.playBackAnimation();
            browserView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < exitIntervalMs) {
                super.onBackPressed();
            } else {
                ConnectionChecker.showToast(this, R.string.again_exit);
                lastBackPressTime = currentTime;
            }
        }
    }

    /**
     * Largest gap in milliseconds between the two back presses that exit the activity.
     */
    long exitIntervalMs = 1500L;

    @Override
    public void setNavBarShown(boolean shown) {
        mainHandler.post(new PostShowRunnable(BrowerseActivity.this, shown));
    }

    /**
     * 分享文本
     */
    public static void shareText(Activity activity, String subject, String text) {
        try {
            if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(text)) {
                return;
            }
            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, subject + " " + text);
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the permission names are forwarded; requestCode and grantResults are not passed to
        // PermissionManager.
        PermissionManager.getInstance().onPermissionsResult(permissions);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @EventTag(value = "checkUpdate")
    private void checkUpdate(Object... v) {
        Log.e("checkUpdate", "checkUpdate");
        Map<String, Object> params = new HashMap<>();
        params.put("appoid", AppParams.getParam(this.getApplication(), "appoid"));
        String packageName = getPackageName();
        params.put("packagename", packageName);
        params.put("updatetype", 1);
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(packageName, 0);
            params.put("versioncode", info.versionCode);
            HttpClient.HttpResponse response = HttpClient.post("https://www.webapp.example/restfulApi/checkAppVersion", params);
            if (response.code == 200) {
                JSONObject jsonObject = new JSONObject(response.body);
                if ("Y".equalsIgnoreCase(jsonObject.optString("updateinfo"))) {
                    if (!isFinishing() && !TextUtils.isEmpty(jsonObject.optString("updateurl"))) {
                        EventBus.getInstance().post("showUpdate", true, jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @EventTag(value = "showUpdate")
    private void showUpdate(Object... v) {
        Log.e("showUpdate", "showUpdate");
        JSONObject jsonObject = (JSONObject) v[0];
        String updateMsg = "有新的版本升级\n\n" + jsonObject.optString("updateMsg");
        final String url = jsonObject.optString("updateurl");
        updateDialog = ConfirmDialog.create(BrowerseActivity.this,
                updateMsg, "不升级", "升级", new UpdateClickListener(BrowerseActivity.this, url));
        updateDialog.show();
    }

    @EventTag(value = "downloadApk")
    private void downloadApk(Object... v) {
        String url = (String) v[0];
        ApkDownloader.download(url, AppStorage.getApkDir(this).getAbsolutePath(), this);
    }

    @EventTag(value = "checkOverdue")
    private void checkOverdue(Object... v) {
        Map<String, Object> params = new HashMap<>();
        params.put("appoid", AppParams.getParam(this.getApplication(), "appoid"));
        params.put("platfrom", "android");
        try {
            HttpClient.HttpResponse loginResponse = HttpClient.get("http://www.webapp.example/restfulApi/appIsOverLate", params);
            if (loginResponse.code == 200) {
                JSONObject jsonObject = new JSONObject(loginResponse.body);
                int isOverTime = jsonObject.optInt("isOverTime", 0);
                if (isOverTime == 1) {
                    EventBus.getInstance().post("showOberdue", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @EventTag(value = "showOberdue")
    private void showOverdueDialog(Object... v) {
        overdueDialog = ConfirmDialog.create(BrowerseActivity.this,
                "应用已过试用期,不能使用此应用", null, "确定", new OverdueClickListener(BrowerseActivity.this));
        overdueDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        browserView.pause();
        AnalyticsFacade.trackActivityEnd(this);
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        browserView.resume();
        AnalyticsFacade.trackActivityStart(this);
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        browserView.destroy();
        AnalyticsFacade.flushEvents(this);
        super.onDestroy();
    }

    /**
     * Uses the page title and URL at call time with the launcher icon as thumbnail, which is
     * decoded again on every call.
     */
    ShareContent buildShareContent(SharePlatform platform) {
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        ShareContent shareContent = new ShareContent(platform, ShareTypes.ShareType.SHARE_WEB_PAGE);
        shareContent.setTitle(webView.getTitle());
        shareContent.setTargetUrl(webView.getUrl());
        shareContent.setThumbnail(b);
        return shareContent;
    }
    /**
     * The title and URL go to the listener, which must be non-null, rather than into a
     * ShareContent.
     */
    public void shareWebPage(@Nullable String title, @Nullable String url, ShareTypes.Platform platform, final ShareListener shareListener) {
        ShareAction shareAction = ShareFactory.create(platform);
        shareListener.setTargetUrl(url);
        shareListener.setTitle(title);
        shareAction.setActivity(BrowerseActivity.this);
        shareAction.share(shareListener);
    }



    /**
     * Returning false from onError makes MediaPlayer also call onCompletion, so both an error and
     * normal playback end close the full-screen video.
     */
    private class MediaPlaybackListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            hideCustomView();
        }
    }
}
