package com.solroria.app.personalcenter.picker;

/**
 * 滚轮条目的适配器
 * 实现获取条目数和条目的最大长度
 * Numeric Wheel adapter interface
 */
public interface WheelAdapter {
    
    /**
     * 获取条目的数
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 根据索引获取滚轮项的文本
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * 获取项的最大长度
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
