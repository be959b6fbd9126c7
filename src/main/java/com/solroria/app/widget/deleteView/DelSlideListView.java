/*
 * Watches touches in dispatchTouchEvent to spot horizontal swipes on rows. A left swipe shows the
 * row's delete_action view if the OnDeleteListioner allows that position. A right swipe, or a down
 * outside the shown view, hides it and calls onBack. A tap that hits no row goes to the single-tap
 * listener.
 */
package com.solroria.app.widget.deleteView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solroria.app.R;

/**
 * ListView whose rows show their delete_action view on a left swipe and hide it on a right swipe
 * or on a tap elsewhere.
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mDeleteListioner;
	private ListViewonSingleTapUpListenner mTapListenner;
	/**
	 * The delete view now visible, or null; setAdapter and deleteItem clear it.
	 */
	private View mShown;
	private int mDownX, mDownY, mSlop;
	/**
	 * mSwipe marks a gesture recognized as horizontal. mEat marks a gesture whose down only closed
	 * the open delete view, so the rest of it is swallowed.
	 */
	private boolean mSwipe, mEat;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner listioner) {
		mDeleteListioner = listioner;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listenner) {
		mTapListenner = listenner;
	}

	/** Closes the row whose delete button is showing, once that row has been deleted. */
	public void deleteItem() {
		if (mShown != null) {
			mShown.setVisibility(GONE);
			mShown = null;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mShown = null;
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mSwipe = false;
			// Screen coordinates are used because mShown sits inside a row, whose local
			// coordinates differ from the list's.
			mEat = mShown != null && !hit(mShown, ev.getRawX(), ev.getRawY());
			if (mEat) {
				hide();
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEat) {
				return true;
			}
			// A swipe starts once horizontal movement passes the touch slop and is larger than
			// vertical movement.
			if (!mSwipe && Math.abs(x - mDownX) > mSlop && Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mSwipe = true;
				// The synthetic cancel makes the list and its rows drop the press and any scroll,
				// so the swipe neither clicks nor scrolls.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwipe) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mEat) {
				return true;
			}
			if (mSwipe) {
				if (x < mDownX) {
					// Uses the down point, since the finger may have left the row.
					show(pointToPosition(mDownX, mDownY));
				} else {
					hide();
				}
				return true;
			}
			if (pointToPosition(x, y) == INVALID_POSITION && mTapListenner != null) {
				mTapListenner.onSingleTapUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mEat || mSwipe) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void show(int position) {
		if (position == INVALID_POSITION || mDeleteListioner == null || !mDeleteListioner.isCandelete(position)) {
			return;
		}
		// Turns the adapter position into a child index; rows without delete_action are skipped.
		View del = getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.delete_action);
		if (del != null && del != mShown) {
			hide();
			del.setVisibility(VISIBLE);
			mShown = del;
		}
	}

	private void hide() {
		if (mShown != null) {
			mShown.setVisibility(GONE);
			mShown = null;
			if (mDeleteListioner != null) {
				mDeleteListioner.onBack();
			}
		}
	}

	private static boolean hit(View v, float rawX, float rawY) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		return rawX >= l[0] && rawX < l[0] + v.getWidth() && rawY >= l[1] && rawY < l[1] + v.getHeight();
	}
}
