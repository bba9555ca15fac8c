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
    void dismissFullscreen();

    boolean isFullscreen();

    Bitmap getDefaultVideoPoster();

    void setVideoPosterEnabled(boolean enabled);

    void attachBrowserView(BrowserView browserView);

    void clearHistory();

    void closeWindow(WebView window);

    void dispatchMessage(Message message);

    View getVideoLoadingProgressView();

    void hideProgressBar();

    void loadUrl(String url);

    /**
     * Takes a callback for a Uri array, while openFileChooser below takes one for a single Uri, so
     * each must be answered with its own value type.
     */
    void onShowFileChooser(ValueCallback<Uri[]> valueCallback);

    void openFileChooser(ValueCallback<Uri> valueCallback);

    void releaseWebView();

    void reload();

    void resetFileChooser();

    void setFileChooserEnabled(boolean enabled);

    void setFullscreenEnabled(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    void onProgressChanged(int newProgress);

    /**
     * The WebView expects callback.onCustomViewHidden() once this view is dismissed.
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void updateHistory(String title, String url, boolean isReload);
}
