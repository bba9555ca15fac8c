/*
 * Tracks one gesture at a time in its fields. The down event records the finger's raw screen point
 * and the view's starting position. Moves past the touch slop turn the gesture into a drag that
 * moves the view with the finger. The up event of a drag writes the view's final spot to
 * PositionStore, and a gesture that never became a drag is left to the view's normal click
 * handling.
 */
package com.drararia.browser;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.drararia.browser.store.PositionStore;

/**
 * Drags the floating back button and keeps where it was left. A touch that does not move is left
 * to the click listener.
 */
class BackTouchListener implements View.OnTouchListener {
    final BrowerseActivity activity;
    /**
     * Raw screen coordinates, because the view itself moves during the drag and view-relative
     * coordinates would shift with it.
     */
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean dragging;

    BackTouchListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getX();
                startY = v.getY();
                dragging = false;
                // Returning false lets the view's own touch handling see the down as well, so a
                // plain tap can still reach the click listener.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example: with a slop of 8 px, a move of (5, 5) is about 7.07 px away and stays a
                // tap. Once dragging is set the check is skipped, so small later moves still
                // follow the finger.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(activity).getScaledTouchSlop()) {
                    return false;
                }
                dragging = true;
                v.setX(startX + dx);
                v.setY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The position is cut to whole pixels, and PositionStore returns it on the
                    // next start.
                    PositionStore.getInstance().setBackButtonPosition(new Point((int) v.getX(), (int) v.getY()));
                    v.setPressed(false);
                    // Consuming the up ends a drag without firing a click, and the pressed look is
                    // cleared by hand.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
