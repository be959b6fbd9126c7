package com.solroria.app.bean;

/**
 * One day's fund figures: yield per ten thousand units and the seven-day annualized rate.
 */
public class Fund {
	 public String date;// 日期
	    public String profit;// 每万份收益
	    public String rate;// 七日年化
}
