/*
 * Implements all three page callbacks as no-ops, so it can fill the indicator's listener slot
 * without reacting to scrolls, selections or state changes.
 */
package com.drararia.push.popup;

import android.support.v4.view.ViewPager;

/**
 * Receives the page changes that the indicator passes on; the pager and the indicator already
 * follow them, so the popup has nothing more to do.
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	final ScreenshotsPopup popup;

	IndicatorPageListener(ScreenshotsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
