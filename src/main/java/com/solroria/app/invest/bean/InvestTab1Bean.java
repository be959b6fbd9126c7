/*
 * Serializable reply holding a list of tab detail entries, each with text fields and a nested list
 * of image holders.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class InvestTab1Bean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String info;
	public List<InvestTabDetail> data;

	public class InvestTabDetail {

		public String tab_type;
		public String content;
		public String bid;
		public String type;
		public String title;
		/**
		 * Each entry keeps its image strings inside InvestImageBean objects.
		 */
		public List<InvestImageBean> imageBeans;

		public class InvestImageBean {
			public String images;
		}
	}


}
