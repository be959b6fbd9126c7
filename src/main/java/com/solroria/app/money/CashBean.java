/*
 * Serializable withdrawal response: status, version and info, plus a Data holding balance, fee,
 * arrival value and the trade-password flag.
 */
package com.solroria.app.money;

import java.io.Serializable;

public class CashBean implements Serializable {

	
	private static final long serialVersionUID = 1L;
	public String status;
	public String version;
	public String info;
	public Data data;
	
	public class Data{
		
		public double balance;//可用余额
		public double fee;//提现手续费
		public double arrive;//预计到账时间
		public String deal_pass;
		
	}
}
