/*
 * Holds an account assets response: status, info and version beside an Assets_Data object.
 * Assets_Data keeps its amounts in private String fields reached only through getter and setter
 * pairs, so any arithmetic on them needs parsing first, and a field never set stays null.
 * Assets_Data is an inner (non-static) class, so each instance is tied to an enclosing AssetsBean.
 */
package com.solroria.app.bean;

public class AssetsBean {
	public String status;
	public String info;
	public String version;
	public Assets_Data data;

	public class Assets_Data {
		/**
		 * Each amount is a String as received, so an empty or non-numeric value passes through
		 * unchanged.
		 */
		private String total_money;// 账户总额
		private String balance;// 可用余额
		private String freeze;// 冻结金额
		private String investing;// 在投资金
		private String piggy_yestoday;// 昨日收益
		private String piggy_month;// 本月收益
		private String piggy_total;// 累计收益

		public String getInvesting() {
			return investing;
		}

		public void setInvesting(String investing) {
			this.investing = investing;
		}

		public String getTotal_money() {
			return total_money;
		}

		public void setTotal_money(String total_money) {
			this.total_money = total_money;
		}

		/**
		 * These four fields are declared after the first accessors but belong to the same object;
		 * their declaration order has no effect.
		 */
		private String wait_receive;// 待收收益
		private String wait_capital;// 待收本金
		private String finish_receive;// 已收收益
		private String finish_capital;// 已收本金

		public String getFinish_receive() {
			return finish_receive;
		}

		public void setFinish_receive(String finish_receive) {
			this.finish_receive = finish_receive;
		}

		public String getFinish_capital() {
			return finish_capital;
		}

		public void setFinish_capital(String finish_capital) {
			this.finish_capital = finish_capital;
		}

		public String getWait_receive() {
			return wait_receive;
		}

		public void setWait_receive(String wait_receive) {
			this.wait_receive = wait_receive;
		}

		public String getWait_capital() {
			return wait_capital;
		}

		public void setWait_capital(String wait_capital) {
			this.wait_capital = wait_capital;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getFreeze() {
			return freeze;
		}

		public void setFreeze(String freeze) {
			this.freeze = freeze;
		}

		public String getPiggy_yestoday() {
			return piggy_yestoday;
		}

		public void setPiggy_yestoday(String piggy_yestoday) {
			this.piggy_yestoday = piggy_yestoday;
		}

		public String getPiggy_month() {
			return piggy_month;
		}

		public void setPiggy_month(String piggy_month) {
			this.piggy_month = piggy_month;
		}

		public String getPiggy_total() {
			return piggy_total;
		}

		public void setPiggy_total(String piggy_total) {
			this.piggy_total = piggy_total;
		}
	}
}
