/*
 * Declares the operations a host screen supplies to a web view's chrome layer, covering custom
 * views, action and progress bars, window creation and closing, file choosers, long presses and
 * history updates; no behaviour is defined here.
 */
package com.drararia.browser.chrome;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.drararia.browser.view.BrowserView;

public interface WebChromeHandler {
    void onHideCustomView();

    boolean isFullscreen();

    Bitmap getDefaultVideoPoster();

    void setBackButtonVisible(boolean visible);

    void attachBrowserView(BrowserView browserView);

    void hideActionBar();

    void closeWindow(WebView window);

    void onCreateWindow(Message message);

    View getVideoLoadingProgressView();

    void hideProgressBar();

    void onLongPressUrl(String url);

    /**
     * Receives an array callback, so one chooser result can carry several files.
     */
    void onShowFileChooser(ValueCallback<Uri[]> valueCallback);

    /**
     * Single-file counterpart of onShowFileChooser, receiving one Uri rather than an array.
     */
    void openFileChooser(ValueCallback<Uri> valueCallback);

    void showActionBar();

    void onLongPress();

    void hideCustomView();

    void setFullscreenEnabled(boolean enabled);

    void setRefreshEnabled(boolean enabled);

    void setNavBarShown(boolean shown);

    void onProgressChanged(int newProgress);

    /**
     * The callback is the platform's handle for telling the web view the custom view was
     * dismissed.
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void updateHistory(String title, String url, boolean isLoading);
}
