/*
 * Serializable reply whose list entries use the inner AppointBean, a separate class from the
 * package's top-level AppointBean.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class PointProjectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String info;
	public String version;
	public List<AppointBean> data;

	/**
	 * Carries the first six fields of the top-level AppointBean, without status, info, version or
	 * data.
	 */
	public class AppointBean {
		public String money;
		public String start_price;
		public String borrow_name;
		public String coupons_type;
		public String remain;
		public String bid;
	}

}
