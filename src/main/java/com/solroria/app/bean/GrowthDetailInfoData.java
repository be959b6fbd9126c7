/*
 * Pairs a list of GrowthDetailInfo entries with a total_page string; its getters and setters read
 * and write the same public fields unchanged.
 */
package com.solroria.app.bean;

import java.util.List;

public class GrowthDetailInfoData {

	public List<GrowthDetailInfo> list;
	public String total_page;
	public List<GrowthDetailInfo> getList() {
		return list;
	}
	public void setList(List<GrowthDetailInfo> list) {
		this.list = list;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}

}
