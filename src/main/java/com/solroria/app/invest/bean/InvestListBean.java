/*
 * Serializable paged reply: data holds a total page count and a list of entries, each with time,
 * name, amount and bid strings.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class InvestListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String info;
	public data data;

	/**
	 * The inner classes data and list share their names with fields, so the field type data here
	 * means this class.
	 */
	public class data {
		public String total_page;
		public List<list> list;

		public class list {
			public String add_time;
			public String show_name;
			public String interest;
			public String capital;
			public String add_ms;
			public String bid;
		}
	}
}
