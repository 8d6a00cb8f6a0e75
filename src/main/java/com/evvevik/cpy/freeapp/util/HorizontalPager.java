/*
 * Lays the children out in a row, each measured to the pager's exact size, and shows one by
 * scrolling the pager itself to page times width. onInterceptTouchEvent takes over a gesture once
 * the finger passes the touch slop. onTouchEvent then drags the scroll and, on release, snaps
 * through setCurrentPage. A Scroller animates the snap, and computeScroll applies it frame by
 * frame. currentPage is the state that every path reads and writes.
 */
package com.evvevik.cpy.freeapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one child a page, each as large as the pager. A horizontal swipe of more
 * than a third of the width moves one page and tells the PageChangeListener; setCurrentPage moves
 * without telling it.
 */
public final class HorizontalPager extends ViewGroup {
	public interface PageChangeListener {
		void onPageChanged(int page);
	}

	private final Scroller scroller;
	private final int touchSlop;
	private PageChangeListener pageListener;
	private int currentPage = 0;
	private float downX;
	private int downScrollX;
	private boolean dragging;

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageChangeListener listener) {
		pageListener = listener;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int page, boolean animate) {
		// Clamps to 0..childCount-1. With no children, min gives -1 and max raises it to 0.
		currentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollToPage(animate);
	}

	private void scrollToPage(boolean animate) {
		int target = currentPage * getWidth();
		// Stops any running snap so the new target replaces it instead of competing with it.
		scroller.abortAnimation();
		if (animate) {
			// startScroll takes a distance, not a target. From scrollX 480 to page 2 at width 480,
			// dx is 960 - 480 = 480. invalidate leads to computeScroll.
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
			invalidate();
		} else {
			scrollTo(target, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed) {
			// The target depends on width, so a layout change re-applies it. For example, page 2
			// at width 720 gives scrollX 1440.
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps requesting frames until the Scroller reports it has finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downScrollX = getScrollX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Recomputed on each move. Once this returns true, the rest of the gesture goes to
			// this pager's onTouchEvent.
			dragging = Math.abs(event.getX() - downX) > touchSlop;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downScrollX = getScrollX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x and raises the scroll. The result is clamped between
			// the first and last page.
			int x = downScrollX + (int) (downX - event.getX());
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = downX - event.getX();
			int page = currentPage;
			// The threshold is a third of the width. At width 900, a 301 px drag left moves to the
			// next page, while 300 px snaps back.
			if (moved > getWidth() / 3f) {
				page = currentPage + 1;
			} else if (moved < -getWidth() / 3f) {
				page = currentPage - 1;
			}
			// setCurrentPage clamps the page, so a swipe past either end leaves currentPage
			// unchanged and the listener is not called.
			int before = currentPage;
			setCurrentPage(page, true);
			dragging = false;
			if (currentPage != before && pageListener != null) {
				pageListener.onPageChanged(currentPage);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
