/*
 * Runs a prepared Qzone share on the handler it is posted to, handing the Tencent SDK a
 * QzoneShareListener built from this runnable.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

class QzoneShareRunnable implements Runnable {
    final QQShareAction action;
    final Bundle bundle;

    QzoneShareRunnable(QQShareAction action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        action.tencent.shareToQzone(action.getActivity(), this.bundle, new QzoneShareListener(this));
    }


}
