/*
 * Stacks the children one view-height apart and pages between them by vertical drag. A move is
 * taken from the children only when it passes the touch slop, a neighbouring page exists, and the
 * content under the finger can no longer scroll that way. onTouchEvent then follows the finger and
 * snaps to a page on release; mPage and mDrag are shared by layout and touch handling.
 */
package com.solroria.app.FlingPage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Vertical pager: each child fills the view; dragging past the end of a page's own scrolling
 * content moves to the next or previous page, reported to the PageListener.
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private PageListener mListener;
	private final int mSlop;
	private int mPage;
	private float mDownY, mLastY;
	private boolean mDrag;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*h to (i+1)*h, so page p sits at scrollY p*h; with h=800, page 2
			// starts at 1600.
			getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
		}
		// Skipped mid-drag so a relayout does not pull the content away from the finger.
		if (!mDrag) {
			scrollTo(0, mPage * h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = mLastY = ev.getY();
			mDrag = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDrag) {
			mDrag = startDrag(ev);
		}
		// Returning true takes the rest of the gesture away from the child.
		return mDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDrag) {
				mDrag = startDrag(ev);
			}
			if (mDrag) {
				int max = (getChildCount() - 1) * getHeight();
				// Clamped to 0..(count-1)*h, so three pages of 800 allow 0..1600; a finger rising
				// 30px adds 30.
				scrollTo(0, Math.max(0, Math.min(max, getScrollY() + (int) (mLastY - y))));
				mLastY = y;
			}
			return true;
		default:
			if (mDrag) {
				mDrag = false;
				int h = getHeight(), page = mPage, moved = getScrollY() - mPage * h;
				// More than a quarter page moves exactly one page: h=800, page 1, scrollY 1010
				// gives moved 210 and page 2, while 1000 gives 200 and snaps back. The clamp keeps
				// the new page in range.
				if (Math.abs(moved) > h / 4) {
					page += moved > 0 ? 1 : -1;
				}
				scrollTo(0, page * h);
				if (page != mPage) {
					mPage = page;
					if (mListener != null) {
						mListener.page(page);
					}
				}
			}
			return true;
		}
	}

	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		View child = getChildAt(mPage);
		// Negative dy is an upward finger, which asks for the next page.
		if (Math.abs(dy) < mSlop || child == null || (dy < 0 ? mPage >= getChildCount() - 1 : mPage == 0)) {
			return false;
		}
		// Scrolling starts from here, so the slop distance does not cause a jump.
		mLastY = ev.getY();
		return !canScroll(child, dy < 0 ? 1 : -1, ev.getX(), ev.getY() + getScrollY() - child.getTop());
	}

	private static boolean canScroll(View v, int direction, float x, float y) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			float px = x + v.getScrollX(), py = y + v.getScrollY();
			// Goes from the last child to the first, so the child on top at the point is checked
			// first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View c = group.getChildAt(i);
				if (c.getVisibility() == VISIBLE && px >= c.getLeft() && px < c.getRight() && py >= c.getTop()
						&& py < c.getBottom() && canScroll(c, direction, px - c.getLeft(), py - c.getTop())) {
					return true;
				}
			}
		}
		return false;
	}
}
