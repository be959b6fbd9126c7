/*
 * Pages TicketListBean entries, a type nested inside HinkeCardBean.HinkeCardData, with a
 * total_page string; the accessors only read and write the public fields, without checks.
 */
package com.solroria.app.bean;

import com.solroria.app.ratecard.HinkeCardBean.HinkeCardData.TicketListBean;

import java.util.List;

public class IncreaseRateDetailInfoData {
	public List<TicketListBean> list;
	public String total_page;
	public List<TicketListBean> getList() {
		return list;
	}
	public void setList(List<TicketListBean> list) {
		this.list = list;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	

}
