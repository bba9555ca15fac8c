/*
 * Keeps the APK URL the update dialog was built for and closes the dialog whichever button is
 * pressed.
 */
package com.drararia.browser;

import android.content.DialogInterface;

import com.drararia.browser.event.EventBus;

/**
 * The update dialog: "升级" downloads the new APK, "不升级" only closes the dialog.
 */
class UpdateClickListener implements DialogInterface.OnClickListener {
    final BrowerseActivity activity;
    final String url;

    UpdateClickListener(BrowerseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Posted to run on the main thread with the URL as the only argument, so a method
            // tagged downloadApk receives it as args[0].
            EventBus.getInstance().post("downloadApk", true, url);
        }
        dialog.dismiss();
    }
}
