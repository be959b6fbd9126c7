/*
 * Lays out every adapter item side by side and scrolls them by shifting a pixel offset. A
 * GestureDetector, fed from dispatchTouchEvent, turns drags into changes of mOffset and taps into
 * item clicks. onLayout clamps the offset and places the children. fill rebuilds every child
 * whenever the adapter is set or reports a change.
 */
package com.solroria.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal strip of all the adapter's views, scrolled by dragging; a tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffset;
	private final GestureDetector mGesture;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down keeps the detector tracking the gesture, so the later
				// scroll and tap callbacks arrive.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x, so a drag to the left raises the
				// offset and moves the content left; onLayout clamps it.
				mOffset += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position because fill adds one child
						// per item, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		fill();
	}

	private void fill() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// A null convertView means a fresh view for every item on each fill.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT), true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child take its natural width; the height is the
			// tallest child plus vertical padding, limited by the parent.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// max is how far the content overflows the padded width. For children totalling 900 in a
		// 400-wide view with no padding, max is 500 and the offset stays within 0-500.
		int max = Math.max(0, total - (right - left - getPaddingLeft() - getPaddingRight()));
		mOffset = Math.max(0, Math.min(mOffset, max));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The children see the event first; the detector sees every event, and either one can
		// report it handled.
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
