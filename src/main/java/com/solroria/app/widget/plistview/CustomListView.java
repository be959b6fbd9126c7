/*
 * Adapts XListView to two separate callbacks. The constructor installs one IXListViewListener that
 * passes refresh and load-more to whichever listener is set and ignores scroll. The other methods
 * are new names for XListView controls.
 */
package com.solroria.app.widget.plistview;

import android.content.Context;
import android.util.AttributeSet;

import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.XListView;

/**
 * Pull-to-refresh / load-more list with separate listeners, built on XListView.
 */
public class CustomListView extends XListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mLoadListener != null) {
					mLoadListener.onLoadMore();
				}
			}

			@Override
			public void onScroll() {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		// Also clears the no-more-data state, so an enabled footer shows its ready hint.
		setPullLoadEnable(canLoadMore, false);
	}

	public void onRefreshComplete() {
		// Call when the refresh work ends, to collapse the header.
		stopRefresh();
	}

	public void onLoadMoreComplete() {
		stopLoadMore();
	}
}
