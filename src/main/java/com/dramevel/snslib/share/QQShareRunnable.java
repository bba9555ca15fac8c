/*
 * Runs a prepared QQ share on the handler it is posted to, passing no result listener to the
 * Tencent SDK.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

class QQShareRunnable implements Runnable {
    final QQShareAction action;
    final Bundle bundle;

    QQShareRunnable(QQShareAction action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        action.tencent.shareToQQ(action.getActivity(), this.bundle, null);
    }
}
