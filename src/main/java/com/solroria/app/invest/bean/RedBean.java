/*
 * Serializable reply whose data holds a coupon money string and a list of RedListBean entries.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class RedBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String info;
	public String version;
	public redDataBean data;

	public class redDataBean {
		public String coupons_money;

		public List<RedListBean> coupons_list;

		/**
		 * Declares no fields, so its entries carry no values.
		 */
		public class RedListBean {
		}
	}

}
