/*
 * Single-method callback that a list view uses to report a tap-up.
 */
package com.solroria.app.widget.deleteView;

public interface ListViewonSingleTapUpListenner{
	
	/**
	 * 点击空白区域调用
	 */
	public abstract void onSingleTapUp();

}
