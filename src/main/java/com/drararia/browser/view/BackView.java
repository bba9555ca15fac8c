/*
 * Starts fully transparent and shows nothing until playBackAnimation jumps it to 60 percent
 * opacity and fades it back to none over 300 ms.
 */
package com.drararia.browser.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shade over the page that flashes and fades when the page goes back.
 */
public class BackView extends View {

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public void playBackAnimation() {
        // Each call starts a new animator from 0.6, so a repeated call restarts the flash.
        ObjectAnimator.ofFloat(this, "alpha", 0.6f, 0f).setDuration(300).start();
    }
}
