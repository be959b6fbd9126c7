package com.solroria.app.invest.adapter;

/**
 * 项目详情中lvParent的适配器；调用方只声明了该类型的字段，从未创建或调用。
 */
public class ExpandParentAdapter {
}
