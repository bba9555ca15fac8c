/*
 * The constructor configures one WebView and installs a page client and a chrome client, which
 * pass every navigation, title, progress, full-screen, file-chooser, window and video-poster event
 * on to the WebChromeHandler. It then attaches itself to that handler. Links are routed through
 * handleUrl. The activity's owner must call pause, resume and destroy along with its own
 * lifecycle.
 */
package com.drararia.browser.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drararia.browser.R;
import com.drararia.browser.chrome.WebChromeHandler;

/**
 * Sets the WebView up and hands its page and chrome events to the WebChromeHandler.
 */
public class BrowserView {

    private final Activity activity;
    private final WebView webView;
    private final WebChromeHandler handler;

    public BrowserView(Activity activity, WebView webView, String url, boolean newWindow, boolean incognito,
                       WebChromeHandler handler) {
        this.activity = activity;
        this.webView = webView;
        this.handler = handler;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With multiple windows supported, window.open and target=_blank links reach
        // onCreateWindow below instead of loading in place.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // A wide viewport with overview mode lays a page out at its own declared width and zooms
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BrowserView.this.handler.onLongPress();
                // Returning false lets the WebView's own long-press handling run after the handler
                // has been told.
                return false;
            }
        });
        // Attached last, once both clients and the long-press listener are in place.
        handler.attachBrowserView(this);
    }

    public void goBack() {
        // Does nothing when there is no history to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void setWebViewVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    /**
     * Web links load here; other schemes (tel:, mailto:, market:, ...) go to the system.
     */
    public void handleUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // With no app for the scheme, the error is only printed and the link is dropped.
            e.printStackTrace();
        }
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.stopLoading();
        // The WebView must not be used after destroy.
        webView.destroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            handleUrl(url);
            // Returning true stops the WebView from loading the link itself; handleUrl decides
            // where every link goes, including loading web links here.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Reports the finished page's title and URL. false marks this source, and the title
            // callback below passes true.
            handler.updateHistory(view.getTitle(), url, false);
        }

        /**
         * Called for the main page only; its failure shows the activity's retry layout.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Looked up by id each time, so the activity's layout must contain retry_layout.
            activity.findViewById(R.id.retry_layout).setVisibility(View.VISIBLE);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            handler.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            handler.updateHistory(title, view.getUrl(), true);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            handler.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            handler.onHideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            handler.onShowFileChooser(filePathCallback);
            // Returning true takes ownership of filePathCallback; the handler must answer it, even
            // with null, before the WebView offers another chooser.
            return true;
        }

        /**
         * The file chooser of WebViews before Android 5.0, which call it by name.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            handler.openFileChooser(uploadMsg);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            handler.onCreateWindow(resultMsg);
            // Returning true means the handler takes resultMsg and must deliver the new window's
            // WebView through it.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            handler.closeWindow(window);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Video poster and loading view both come from the handler.
            return handler.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return handler.getVideoLoadingProgressView();
        }
    }
}
