/*
 * Contract for a pull-to-refresh header or footer: it keeps a State, reacts to pull progress
 * through onPull, and reports its content size.
 */
package com.solroria.app.xScrollView;

public interface ILoadingLayout {

	public enum State {
		/*** 初始状态*/
		NONE,
		/*** 释放设置状态*/
		RESET,
		/*** 下拉 去刷新状态*/
		PULL_TO_REFRESH,
		/*** 释放立即刷新状态*/
		RELEASE_TO_REFRESH,
		/*** 正在刷新状态*/
		REFRESHING,
		/*** 刷新完成状态*/
		@Deprecated
		LOADING,
		/*** 刷新没有更多加载*/
		NO_MORE_DATA
	}

	public State getState();

	public void setState(State state);

	public void onPull(float scale);
	
	public int getContentSize();

}
