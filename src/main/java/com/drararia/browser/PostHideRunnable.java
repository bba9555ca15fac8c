/*
 * Wraps a call to the activity's hideCustomView, so the call can be posted and run later on the
 * posting thread.
 */
package com.drararia.browser;

/**
 * Hides the full-screen custom view.
 */
class PostHideRunnable implements Runnable {
    final BrowerseActivity activity;

    PostHideRunnable(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideCustomView();
    }
}
