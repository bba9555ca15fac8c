/*
 * Shares a link to QQ or Qzone through the Tencent SDK. share() stores the listener and creates a
 * Tencent instance from the app key and activity. It then builds a Bundle from the listener's
 * title, summary, target URL and image URL. The Bundle goes to a runnable posted to the SDK's main
 * handler, and that runnable reads the tencent field back when it runs.
 */
package com.dramevel.snslib.share;

import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareAction extends ShareAction {
    /**
     * Public so the posted runnables can reach it; each share call replaces it.
     */
    public Tencent tencent;
    private QQShareListener qqListener;

    @Override
    public void share(ShareListener listener) {
        super.share(listener);
        // The listener must be a QQShareListener, otherwise this cast throws ClassCastException.
        qqListener = (QQShareListener) listener;

        tencent = Tencent.createInstance(getAppKey(), getActivity());

        if (qqListener.getScene() == QQShareScene.QQ) {
            shareToQQ();
        } else {
            shareToQzone();
        }
    }

    private void shareToQQ() {
        Bundle bundle = new Bundle();
        bundle.putString("title", qqListener.getTitle());
        bundle.putString("targetUrl", qqListener.getTargetUrl());
        bundle.putString("summary", qqListener.getSummary());
        bundle.putString("imageUrl", qqListener.getImageUrl());
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 0);
        postToQQ(bundle);
    }

    private void shareToQzone() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", qqListener.getTitle());// 标题
        bundle.putString("summary",
                qqListener.getSummary());// 摘要
        bundle.putString("targetUrl",
                qqListener.getTargetUrl());// 内容地址

        // Qzone takes its images as a list, so the single URL is wrapped in a one-element list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(qqListener.getImageUrl());
        bundle.putStringArrayList("imageUrl", imageUrls);
        postToQzone(bundle);
    }


    private void postToQQ(Bundle bundle) {
        ThreadManager.getMainHandler().post(new QQShareRunnable(this, bundle));
    }

    private void postToQzone(Bundle bundle) {
        ThreadManager.getMainHandler().post(new QzoneShareRunnable(this, bundle));
    }

}
