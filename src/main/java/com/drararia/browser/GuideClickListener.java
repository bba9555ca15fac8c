/*
 * Sets the tapped view itself to GONE, so the guide disappears, frees its layout space and
 * receives no further touches.
 */
package com.drararia.browser;

import android.view.View;

/**
 * A tap hides the guide image.
 */
class GuideClickListener implements View.OnClickListener {
    final BrowerseActivity activity;

    GuideClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
