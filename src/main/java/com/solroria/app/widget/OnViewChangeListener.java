package com.solroria.app.widget;

/**
 * 供主程序调用的接口
 */
public interface OnViewChangeListener {

	/**
	 * 显示第几保存的View
	 * 
	 * @param position
	 */
	void OnViewChange(int position);

	/**
	 * 显示第几个删除的View
	 * 
	 * @param position
	 */
	void OnViewDown(int position);
}
