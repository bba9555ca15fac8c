/*
 * Hides the retry layout, counts the attempt in the activity's retryCount, then reloads. A fresh
 * load error makes BrowserView show the layout again.
 */
package com.drararia.browser;

import android.view.View;

/**
 * A tap on the retry layout hides it and loads the page again.
 */
class ToolbarClickListener implements View.OnClickListener {
    final BrowerseActivity activity;

    ToolbarClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLayout.setVisibility(View.GONE);
        activity.retryCount++;
        activity.webView.reload();
    }
}
