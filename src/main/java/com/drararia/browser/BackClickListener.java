/*
 * Each tap calls the held activity's onBackPressed, so the floating button takes exactly the same
 * path as the hardware back key.
 */
package com.drararia.browser;

import android.view.View;

/**
 * A tap on the floating back button goes back, as the back key does.
 */
class BackClickListener implements View.OnClickListener {
    final BrowerseActivity activity;

    BackClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
