/*
 * Gson target for the server's reply to a code request: status "1" marks success, info carries the
 * message shown to the user, and data.ticket is the value the later charge request sends back.
 */
package com.solroria.app.money;

import java.io.Serializable;

/**
 * 充值的javabean
 * 
 */
public class MoneyBean implements Serializable {
	private static final long serialVersionUID = 1L;

		public String status;  //判断是否发送成功
		public String info;        //返回信息
		public String version;   //版本号
		public MoneyVeryData data;
		public class MoneyVeryData {
			public String ticket;
			public String partner_id;
			public String sign_type;
			public String sign;
			public String _input_charset;
			public String out_trade_no;
			public String arrive;
			public String balance;
			public String fee;
			public String sign_version;
			public String response_time;
			public String response_message;
			public String  deal_pass;
			public String  deposit_status;
		}
}
