/*
 * Callbacks that XListView makes for a pull refresh, a load-more request and every scroll.
 */
package com.solroria.app.xlistview;

public interface IXListViewListener {

	void onRefresh();

	void onLoadMore();

	void onScroll();
}
