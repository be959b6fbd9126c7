package com.solroria.app.bean;

import java.util.List;

/**
 * Response envelope for the list of exchangeable prizes.
 */
public class ExchangeBean {

	   public String status;
	    public String info;
	    public String version;
	    public List<Exdata> data;

	    /**
	     * prize_id	int	Y	奖品id
	     * prize_value	String	Y	面值
	     * prize_name	String	Y	奖品名称
	     * prize_price	String	Y	金额
	     */
	    public class Exdata {
	        public String prize_id;
	        public String prize_value;
	        public String prize_name;
	        public String prize_price;
	    }
}
