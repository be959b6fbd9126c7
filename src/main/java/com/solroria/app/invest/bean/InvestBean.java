/*
 * Serializable reply whose data field is an inner CheckInfo object.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;

public class InvestBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String info;
	public String status;
	public String version;
	public CheckInfo data;

	/**
	 * Payload carried in data; all four values, amounts included, are kept as strings.
	 */
	public class CheckInfo {
		public String interest;
		public String deal_pass;
		public String integral;
		public String coupons_money;
	}

}
