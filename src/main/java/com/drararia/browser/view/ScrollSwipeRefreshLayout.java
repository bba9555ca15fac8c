/*
 * Replaces the layout's "can the child scroll up" test with the scroll offset of a chosen
 * ViewGroup, so a pull starts a refresh only when that group is at its top.
 */
package com.drararia.browser.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Pulls to refresh only while the child given to setViewGroup is scrolled to its top.
 */
public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    private ViewGroup viewGroup;

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        // Example: scrollY 120 returns true and the pull scrolls the content instead of
        // refreshing; scrollY 0 returns false and the pull refreshes. With no group set, the
        // default test applies.
        return viewGroup != null ? viewGroup.getScrollY() > 0 : super.canChildScrollUp();
    }
}
