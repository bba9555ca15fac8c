/*
 * Applies one fixed show-or-hide choice when it runs. It sets the toolbar area's visibility and
 * the navBarShown flag together, so the flag matches what this runnable last applied.
 */
package com.drararia.browser;

import android.view.View;

/**
 * Shows or hides the toolbar area and keeps which, for leaving full screen.
 */
class PostShowRunnable implements Runnable {
    final BrowerseActivity activity;
    final boolean show;

    PostShowRunnable(BrowerseActivity activity, boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run() {
        activity.navBarLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.navBarShown = show;
    }
}
