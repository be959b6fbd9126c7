/*
 * Flat record of public string fields, with amounts such as money and extra_interest kept as text.
 */
package com.solroria.app.bean;

public class AppointmentRecordInfo {

	public String aid;
	public String bid;
	public String status;
	public String borrow_name;
	public String money;
	public String info;
	public String add_time;
	public String coupons;
	public String deal_time;
	public String extra_interest;

}
