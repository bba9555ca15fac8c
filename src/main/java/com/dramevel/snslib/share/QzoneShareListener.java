/*
 * Logs the outcome of a Qzone share as the Tencent SDK reports it; a success names the targetUrl
 * from the runnable's bundle. Nothing is passed back to the caller, so the result shows only in
 * the log.
 */
package com.dramevel.snslib.share;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The Qzone share's result, logged with the bundle that was shared.
 */
class QzoneShareListener implements IUiListener {
    final QzoneShareRunnable runnable;

    QzoneShareListener(QzoneShareRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onComplete(Object response) {
        Log.i("QzoneShare", "shared " + runnable.bundle.getString("targetUrl") + ": " + response);
    }

    @Override
    public void onError(UiError uiError) {
        Log.e("QzoneShare", "share failed: " + uiError.errorCode + " " + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        Log.i("QzoneShare", "share cancelled");
    }
}
