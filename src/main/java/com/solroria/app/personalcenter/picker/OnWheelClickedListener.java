package com.solroria.app.personalcenter.picker;

/**
 * 当滚轮指定区域点击监听器接口
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {

    /**
     * 当滚轮点击某个地方的方法
     * Callback method to be invoked when current item clicked
     * @param wheel 点击滚轮的使用范围
     *              the wheel view
     * @param itemIndex 滚轮项的索引
     *                  the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
