/*
 * Starts a reload and clears the spinner at once, so the pull indicator stops right away instead
 * of waiting for the page to finish loading.
 */
package com.drararia.browser;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull reloads the page.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BrowerseActivity activity;

    RefreshListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}
