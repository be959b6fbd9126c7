package com.solroria.app.widget.deleteView;

/**
 * 接口监听类
 */

public interface OnDeleteListioner {
	/**
	 * 删除item
	 * @param position
	 */
	void onDelete(int position);
	/**
	 * 控制当前点击的Item是否需要删除
	 * @param position
	 * @return
	 */
	boolean isCandelete(int position);
	
	/**
	 * 返回
	 */
	void onBack();
}
