package com.solroria.app.bean;

import java.util.List;

/**
 * Response envelope for goods that can be exchanged for integral.
 */
public class IntegralExchangeBean {
    public String status;
    public String info;
    public String version;
    /**
     * id	String	Y	商品ID
     * image	String	Y	商品图片
     * introduce	String	Y	商品介绍
     * integral	String	Y	所需积分
     * number	String	N	剩余兑换次数
     * logo_name	String	N	商品标
     * status	String	Y	活动状态
     * cname	String	N	客户名称
     * phone	String	N	电话
     * address	String	N	地区
     * zipcode	String	N	邮编
     */
    public List<data> data;
    
    /**
     * Declares no fields, so the keys listed above are dropped on parse.
     */
    public class data{
    	
    }
}
