/*
 * Pairs a list of LSBDetailInfo entries with a total_page string; both fields are public and are
 * also reachable through plain getters and setters.
 */
package com.solroria.app.bbs.bean;

import java.util.List;

public class LSBDetailInfoData {
	public List<LSBDetailInfo> list;
	public String total_page;
	public List<LSBDetailInfo> getList() {
		return list;
	}
	public void setList(List<LSBDetailInfo> list) {
		this.list = list;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}

}
