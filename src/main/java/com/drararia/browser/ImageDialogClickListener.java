/*
 * Keeps the long-pressed image's URL and sends the dialog's chosen button down one of two paths;
 * any button index other than positive or negative does nothing.
 */
package com.drararia.browser;

import android.content.DialogInterface;
import android.os.Environment;

import com.drararia.browser.download.ApkDownloader;

/**
 * The long-pressed image's dialog: download it, or open it in the browser view.
 */
class ImageDialogClickListener implements DialogInterface.OnClickListener {
    final BrowerseActivity activity;
    final String url;

    ImageDialogClickListener(BrowerseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Saves into the public Downloads folder; ApkDownloader asks for storage permission
            // first, and only a name ending in .apk goes on to the installer.
            ApkDownloader.download(url, Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), activity);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // handleUrl loads http and https links in the WebView and hands other schemes to the
            // system.
            activity.browserView.handleUrl(url);
        }
    }
}
