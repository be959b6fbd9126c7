package com.solroria.app.personalcenter.picker;

/**
 * 当滚轮滚动事件监听器接口
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when  a wheel scrolling has started
 */
public interface OnWheelScrollListener {

    /**
     * 当滚动开始时调用方法
     * Callback method to be invoked when scrolling started.
     * @param wheel 滚动条滚动
     *              the wheel view.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动结束时调用方法
     * Callback method to be invoked when scrolling ended.
     * @param wheel 滚动条滚动
     *              the wheel view.
     */
    void onScrollingFinished(WheelView wheel);
}
