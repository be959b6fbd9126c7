package com.solroria.app.personalcenter.picker;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {

    /**
     * 回调方法,当改变滚轮的方法
     * Callback method to be invoked when current item changed
     * @param wheel 滚轮使用的范围
     *              the wheel view whose state has changed
     * @param oldValue 之前的方法
     *                 the old value of current item
     * @param newValue 当前的方法
     *                 the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
