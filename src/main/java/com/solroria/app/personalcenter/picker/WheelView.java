/*
 * Draws a vertical list of adapter items with the current item fixed in the middle row, and lets
 * the user drag, fling or tap it. Drags and animation steps both go through doScroll, which keeps
 * a pixel offset and moves currentItem whenever the offset passes a whole item height, telling
 * changing listeners through change. When the finger lifts or a fling ends, justify animates the
 * offset back to zero so one item sits between the divider lines, then reports scrolling finished.
 * The adapter's observer re-clamps the current item whenever its data changes.
 */
package com.solroria.app.personalcenter.picker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/** Vertical wheel of items from a WheelViewAdapter; the middle row is the current item. */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private int itemHeight;
	/**
	 * Pixel shift of the items from their resting place; positive moves them down, toward earlier
	 * items, and doScroll keeps it smaller than one item height.
	 */
	private int scrollOffset;
	/**
	 * Last Scroller Y applied, so computeScroll passes only the change since the previous frame.
	 */
	private int lastScrollY;
	/**
	 * scrolling spans a whole gesture until justify ends it; animating is true only while the
	 * Scroller drives a fling or a snap.
	 */
	private boolean scrolling, animating;
	/**
	 * Recycled item views, one per drawn row: the visible rows plus one beyond each edge.
	 */
	private View[] itemViews = new View[visibleItems + 2];
	private final LinearLayout itemsParent;
	private final Scroller scroller;
	private final GestureDetector detector;
	private final Paint linePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-applying the index clamps it into the new item range and resets the offset.
			setCurrentItem(currentItem);
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				animating = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				doScroll(Math.round(-dy));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with unbounded Y; doScroll stops the Scroller when it
				// reaches either end of the list.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				animating = true;
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int h = getItemHeight();
				// Converts the tap's distance from the middle into rows; e.g. h 40, height 200, a
				// tap at y 185 with no offset gives (185 - 100) / 40 = 2.125, which rounds to 2
				// rows below.
				int index = currentItem + Math.round((e.getY() - getHeight() / 2f - scrollOffset) / h);
				if (index >= 0 && index < getItemsCount()) {
					for (OnWheelClickedListener l : clickingListeners) {
						l.onItemClicked(WheelView.this, index);
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// New recycle slots and a zero height make the new adapter's views get re-measured.
		itemViews = new View[visibleItems + 2];
		itemHeight = 0;
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		scrollOffset = 0;
		// With no items the clamp gives 0.
		change(Math.max(0, Math.min(getItemsCount() - 1, index)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void change(int index) {
		// Listeners hear only real changes.
		if (index < 0 || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View v = viewAdapter.getItem(0, null, itemsParent);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		// Measured from item 0 once and cached until setViewAdapter resets it; with no items or a
		// zero height it falls back to 40 dp.
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void doScroll(int delta) {
		int n = getItemsCount();
		if (n == 0) {
			return;
		}
		int h = getItemHeight();
		scrollOffset += delta;
		// e.g. h 40, currentItem 5, offset 10 plus delta 75 makes 85; 85 / 40 = 2, so pos is 3 and
		// the offset drops by 80 to 5, leaving the items where they were.
		int pos = Math.max(0, Math.min(n - 1, currentItem - scrollOffset / h));
		scrollOffset -= (currentItem - pos) * h;
		// At either end, movement past the edge is dropped and any fling stopped.
		if (pos == 0 && scrollOffset > 0 || pos == n - 1 && scrollOffset < 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		change(pos);
		invalidate();
	}

	/** Snaps the nearest item to the middle, then ends the scrolling. */
	private void justify() {
		int h = getItemHeight();
		// Snaps to a neighbour once more than half an item has been scrolled, otherwise back to
		// the current item; e.g. h 40, offset 25 gives d = 15, which takes the offset to 40 so
		// doScroll moves to the previous item with offset 0.
		int d = -scrollOffset;
		if (scrollOffset > h / 2 && currentItem > 0) {
			d = h - scrollOffset;
		} else if (scrollOffset < -h / 2 && currentItem < getItemsCount() - 1) {
			d = -h - scrollOffset;
		}
		if (d != 0) {
			lastScrollY = 0;
			// A 300 ms animation; when it ends, computeScroll calls justify again, which then
			// finds d = 0 and ends scrolling.
			scroller.startScroll(0, 0, 0, d, 300);
			animating = true;
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// doScroll adds to the offset, so only the change since the last frame is passed.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			invalidate();
		} else {
			animating = false;
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// Keeps a scrolling parent from taking over the drag.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		int action = event.getAction();
		// onFling runs inside detector.onTouchEvent and sets animating first, so after a fling the
		// snap waits for computeScroll; after a plain drag it happens here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five item heights unless the parent imposes a size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = getItemsCount();
		int h = getItemHeight();
		int w = getWidth();
		int top = getHeight() / 2 - h / 2;
		// half is 3 with five visible rows, so rows -3..+3 are drawn and neighbours still show
		// under an offset of up to one item.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= n) {
				continue;
			}
			int slot = i - currentItem + half;
			View v = viewAdapter.getItem(i, itemViews[slot], itemsParent);
			itemViews[slot] = v;
			if (v.getLayoutParams() == null) {
				v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
			}
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, h);
			canvas.save();
			// Row i sits (i - currentItem) heights from the middle row, moved by the offset; e.g.
			// h 40 and height 200 give top 80, so the next item starts at 120 plus the offset.
			canvas.translate(0, top + (i - currentItem) * h + scrollOffset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, top, w, top, linePaint);
		canvas.drawLine(0, top + h, w, top + h, linePaint);
	}
}
