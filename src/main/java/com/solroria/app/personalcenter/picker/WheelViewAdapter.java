package com.solroria.app.personalcenter.picker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮条目的适配器接口
 * 实现获取条目 和 空条目
 * Numeric Wheel View adapter interface.
 * The layout framework widget recycle mechanism is implemented through adapters for layout containers.
 * The class is defined for communication between the wheel widget and adapters
 * that provide number of item views to show in the wheels.
 */
public interface WheelViewAdapter {
    
    /**
     * 在容器中获取一个View，该容器填充有一项滚轮项目.
     * <p>
     * Get a View that displays an item located within the wheel view.
     * If <code>convertView</code> is not <code>null</code>, it has to be filled and returned.
     * Should never return <code>null</code> value.
     * It is possible to either inflate views from xml-declarations
     * or create it programmatically using Android framework widget classes.
     * If there are no View for position then the simple empty view should be returned.
     * Suggested to use {@link #getEmptyItem(View, ViewGroup)} in such cases.
     * <p>
     * 视图引用，或者以编程方式创建带小部件类的视图。
     * 如果视图没有适用的位置，然后它应该返回简单的空视图。
     * 建议在这种情况下使用{@link #getEmptyItem(View, ViewGroup)}。
     * @param index 视图项目索引
     *              the position of the item whose view we want
     * @param convertView the old view to reuse if possible
     *                    <code>null</code> if none
     * @param parent item的mother view父view
     * @return the wheel item to show
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取条目数
     * Gets count of items in the adapter.
     * @return 返回适配器的条目数
     */
    int getItemsCount();
    
    /**
     * 获取在滚轮边界(第一项或最后一项)显示的空项
     * Gets a view that is dislayed a boundary item (first or last)
     * in the wheel view.
     * </p>If nothing will be returned then the the wheel edge will be
     * clipped but never closed by the empty space.
     * <p>
     * Optional method to override.
     * Should return <code>null</code> if there is no need to show an item on boundary.
     * <p>
     * 可选方法，override可选方法
     * @param convertView 可复用的旧视图
     *                    the old view to reuse if possible
     *                    <code>null</code> if none
     * @param parent 父view
     *               view's mother view
     * @return 项的实例
     * an item which represents empty view or <code>null</code>
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * 使用{@link DataSetObserver}注册一个观察者
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified
     *                referance to register
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 注销一个{@link DataSetObserver}观察者
     * Unregister an observer for an interface called when data
     * changes happen.
     * @param observer the object to unregister
     *                 referance to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
