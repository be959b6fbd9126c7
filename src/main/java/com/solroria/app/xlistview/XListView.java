/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. onTouchEvent resizes the
 * header while the list is at its top. A release past 60dp enters the refreshing state and calls
 * onRefresh until the caller calls stopRefresh. Load-more starts on a footer click or when
 * scrolling stops at the footer. It stays locked until stopLoadMore, stopNoDataMore or
 * setPullLoadEnable clears mLoading.
 */
package com.solroria.app.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solroria.app.R;

/**
 * ListView with a pull-down refresh header (always list row 0) and a load-more footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListener;
	private View mHeaderBox, mArrow, mProgress, mFooterContent, mFooterProgress;
	private TextView mHint, mFooterText;
	private int mHeaderHeight;
	private float mLastY = -1;
	/**
	 * mPulling marks a drag that is resizing the header. mRefreshing and mLoading block new
	 * requests until the matching stop call. mNoMore shows the no-more-data text and blocks
	 * loading.
	 */
	private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading, mNoMore, mPulling;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = new LinearLayout(context);
		mHeaderBox = inflater.inflate(R.layout.xlistview_header, null);
		// The inner view starts at height 0; setHeaderHeight changes this height to reveal it.
		header.addView(mHeaderBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mArrow = mHeaderBox.findViewById(R.id.xlistview_header_arrow);
		mProgress = mHeaderBox.findViewById(R.id.xlistview_header_progressbar);
		mHint = (TextView) mHeaderBox.findViewById(R.id.txt_head_title);
		// 60dp threshold: a release past it triggers a refresh, and the refreshing header rests at
		// this height.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Not selectable, so taps on the header are not item clicks.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterText = (TextView) footer.findViewById(R.id.xlistview_footer_text);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		updateFooter();
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable, boolean noMore) {
		mLoadEnable = enable;
		mNoMore = noMore;
		mLoading = false;
		updateFooter();
	}

	public void stopRefresh() {
		mRefreshing = false;
		// mRefreshing is cleared first so that setHeaderHeight also puts the arrow and hint back
		// to the pull state.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mNoMore = false;
		updateFooter();
	}

	public void stopNoDataMore() {
		mLoading = false;
		mNoMore = true;
		updateFooter();
	}

	private void startLoadMore() {
		if (!mLoadEnable || mLoading || mNoMore) {
			return;
		}
		mLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mLoadEnable ? VISIBLE : GONE);
		mFooterProgress.setVisibility(mLoading ? VISIBLE : GONE);
		mFooterText.setText(mLoading ? R.string.pull_to_refresh_header_hint_loading
				: mNoMore ? R.string.pull_to_refresh_no_more_data : R.string.pull_to_refresh_footer_hint_ready);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderBox.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderBox.setLayoutParams(lp);
		if (!mRefreshing) {
			// While refreshing, the header keeps its loading look; otherwise it switches to the
			// release hint only above 60dp.
			setState(lp.height > mHeaderHeight ? 1 : 0);
		}
	}

	/** 0 pull, 1 release, 2 refreshing */
	private void setState(int state) {
		mArrow.setVisibility(state == 2 ? INVISIBLE : VISIBLE);
		mArrow.setRotation(state == 1 ? 180 : 0);
		mProgress.setVisibility(state == 2 ? VISIBLE : INVISIBLE);
		mHint.setText(state == 0 ? R.string.pull_to_refresh_header_hint_normal
				: state == 1 ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_loading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = y;
			}
			float dy = y - mLastY;
			mLastY = y;
			// A pull begins only on a downward move, with refresh enabled, no refresh running and
			// the header row visible. Once begun, upward moves shrink the header too.
			if (mPulling || (mRefreshEnable && !mRefreshing && dy > 0 && getFirstVisiblePosition() == 0)) {
				if (!mPulling) {
					mPulling = true;
					// Cancels the list's own handling so it stops scrolling or pressing while the
					// header grows.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Movement is divided by 1.8 for resistance; a 90px drag adds 50px.
				setHeaderHeight(mHeaderBox.getLayoutParams().height + (int) (dy / 1.8f));
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mPulling) {
				mPulling = false;
				// Past 60dp the header settles at 60dp, shows progress and calls onRefresh;
				// otherwise it collapses.
				if (mHeaderBox.getLayoutParams().height > mHeaderHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					setState(2);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when idle with the footer (the last row) visible and at least one data row besides
		// the header and footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			mListener.onScroll();
		}
	}
}
