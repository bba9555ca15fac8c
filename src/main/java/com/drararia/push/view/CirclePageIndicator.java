/*
 * Draws a row of circles centred in the view, one per adapter page, with the current one filled.
 * setViewPager must come first: it registers the indicator as a page listener, syncs currentPage
 * and triggers a new measure. Selections from the pager update currentPage and redraw. All three
 * pager callbacks are then forwarded to the optional listener.
 */
package com.drararia.push.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the ViewPager, stroked, with the current page's filled. It follows the
 * pager and passes its page changes on to the listener set on it.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float radius;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The default radius is 3 dp, and the stroke is 1 dp wide.
		radius = 3 * density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// The page count decides the width, so layout is requested again.
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
	}

	public void setCurrentItem(int item) {
		// viewPager must already be set. currentPage is also set here directly, so the redraw does
		// not depend on the pager calling back.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// The radius changes both the size and the spacing, so a new layout is needed, not just a
		// redraw.
		requestLayout();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private int pageCount() {
		// 0 with no pager or adapter, which measures to just the stroke width and draws nothing.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = pageCount();
		// Example: density 2 gives radius 6 and stroke 2; four pages give 48 + 18 + 2 = 68 px wide
		// and 6 * 2 + 2 = 14 px high, before padding. max keeps the gap term at 0 when there are
		// no pages.
		float width = count * 2 * radius + Math.max(count - 1, 0) * radius + strokePaint.getStrokeWidth();
		setMeasuredDimension(
				resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) Math.ceil(2 * radius + strokePaint.getStrokeWidth())
						+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = pageCount();
		// Centres are 3 radii apart, leaving one radius of gap. With a width of 68 and radius 6:
		// (68 - 66) / 2 + 6 = 7, so the centres fall at 7, 25, 43 and 61.
		float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * 3 * radius;
			if (i == currentPage) {
				// The fill is drawn before the stroke so the outline stays on top. A currentPage
				// outside 0..count-1 leaves every circle unfilled.
				canvas.drawCircle(cx, cy, radius, fillPaint);
			}
			canvas.drawCircle(cx, cy, radius, strokePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
