/*
 * Wraps response status, info and version with a page of News entries and a total_page string.
 */
package com.solroria.app.bean;

import com.solroria.app.more.News;

import java.util.List;

public class NewBean {

	public String status;
	public String info;
	public String version;
	public data data;

	public class data {
		public List<News> list;
		public String total_page;
	}
}
