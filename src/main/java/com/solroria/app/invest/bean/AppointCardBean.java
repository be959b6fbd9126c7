/*
 * Serializable holder pairing status and info strings with a list of
 * InvestmentCheckInfo.RateTicketBean entries.
 */
package com.solroria.app.invest.bean;

import com.solroria.app.bean.InvestmentCheckInfo;

import java.io.Serializable;
import java.util.List;

public class AppointCardBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public List<InvestmentCheckInfo.RateTicketBean> data;
	public String status;
	public String info;


	
}
