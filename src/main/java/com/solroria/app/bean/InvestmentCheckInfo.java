package com.solroria.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pre-investment check data: integral, pay password state, expected return and available tickets.
 */
public class InvestmentCheckInfo implements Serializable{

	private static final long serialVersionUID = 1L;
    String integral;//	int	Y	用户积分
    /**
     * "0" when no pay password is set and "1" when it is, so check it before asking for one.
     */
    String deal_pass;//	int	Y	是否设置充值密码(0：未设置,1：已设置)
    String interest;//	String	Y	预期收益
    String coupons_money;//	String	Y	可用金额
    
    /**
     * rate_ticket
加息券部分
ticket_id	int	Y	加息券id
rate	String	Y	折合加息利率(排序：加息率从高到低)
base_money	String	Y	基础金额
ticket_type	int	Y	加息券类型(1->通用，2->手投，随时投 3->标专用 4->类别专用)
end_time	String	Y	加息券预计过期时间

     */
    public List<RateTicketBean> rate_ticket;

    /**
     * The element class declares no fields, so entries arrive with no data.
     */
    public List<CouponsList> coupons_list;


    public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getCoupons_money() {
		return coupons_money;
	}
	public void setCoupons_money(String coupons_money) {
		this.coupons_money = coupons_money;
	}
	public String getDeal_pass() {
		return deal_pass;
	}
	public void setDeal_pass(String deal_pass) {
		this.deal_pass = deal_pass;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}


    /**
     * Rate-increase ticket; the list comes sorted from highest rate to lowest.
     */
    public class RateTicketBean implements Serializable{
		private static final long serialVersionUID = 1L;
		public String ticket_id;
        public String rate;
        public String base_money;
        public String end_time;
        /**
         * "1" general, "2" manual investing, "3" one listing only and "4" one category only.
         */
        public String ticket_type;
        public String extra_interest;
    }

    public class CouponsList {
    }
}
