/*
 * Holds one page of UserAssetDetail items plus total_page as text; setList and getList pass the
 * same list reference through without copying.
 */
package com.solroria.app.bean;

import java.util.List;

public class UserAssetDetailData {
	List<UserAssetDetail> list;
	String total_page;
	public List<UserAssetDetail> getList() {
		return list;
	}
	public void setList(List<UserAssetDetail> list) {
		this.list = list;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	
}
