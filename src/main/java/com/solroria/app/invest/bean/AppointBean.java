/*
 * Plain serializable holder of string fields plus a data list of its own type, so one class models
 * both a reply and its entries.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class AppointBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String money;
	public String start_price; 
	public String borrow_name;
	public String coupons_type;
	public String remain;
	public String bid;
	public String status;
	public String info;
	public String version;
	public List<AppointBean> data;

}
