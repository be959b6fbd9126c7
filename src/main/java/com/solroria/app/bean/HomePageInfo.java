package com.solroria.app.bean;

import java.io.Serializable;

/**
 * One investment listing, Serializable so it can be passed between components.
 */
public class HomePageInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * bid	int	Y	投资ID
borrow_name	String	Y	投资名称
borrow_type	String	Y	标类型 1， 借款标2 转让标
borrow_status	String	Y	状态0 等待投标 1 流标 2 投标中 3 招标成功 4 已满标 5 已生成合同6还款中 7 逾期8 网站代还9 已还完
money	String	Y	投资金额
interest_rate	String	Y	年化收益
duration	String	Y	标的周期长度
duration_unit	String	Y	标的周期单位: d 天 m 月y 年
repayment_type	int	Y	还款方式:",1->按月等额本息2->按月计息到期还本3->按月付息到期还本4->等额还款到期一息5->季还息到期还本
repayment_name	String	Y	还款方式名称
progress	String	Y	投资进度
cover	String	Y	封面
color	int	Y	字的颜色
	 */
	String bid;
	String borrow_name;
	/**
	 * Codes 1 to 5 per the field notes, from equal monthly principal and interest to quarterly
	 * interest with principal at maturity.
	 */
	String repayment_type;
	/**
	 * Codes 0 to 9 per the field notes, from waiting for bids to fully repaid.
	 */
	String borrow_status;

	String money;
	String interest_rate;
	String duration;
	/**
	 * "d", "m" or "y" for days, months or years; duration holds only the number, so a 3-month term
	 * is "3" with "m".
	 */
	String duration_unit;
	String color;
	String progress;
    /**
     * The only public fields besides activity_img; the rest go through getters and setters.
     */
    public String is_active;
    public String activity_img;
    /**
     * "1" for a loan listing, "2" for a transfer.
     */
    String borrow_type;
	String    repayment_name;
	
	String cover;//	String	Y	借款封面
    /**
     * "1" open to invest and "0" in reservation, which per the note is shown at 0.6 opacity.
     */
    String btn_status;//1可投资0预约中　(预约中需要透明度.6)
    /**
     * Minimum amount in yuan, as a String.
     */
    String start_price;//	String	Y	起投金额，以元为单位
    String open_time;//	String	Y	起投时间
    String end_time;//	String	Y	截止时间
    /**
     * Separate from interest_rate; getAls_rate reads this one, not the base rate.
     */
    String als_rate;//	String	Y	渠道年化收益
    String btn_name;
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
	}
	public String getBorrow_status() {
		return borrow_status;
	}
	public void setBorrow_status(String borrow_status) {
		this.borrow_status = borrow_status;
	}
	public String getBorrow_type() {
		return borrow_type;
	}
	public void setBorrow_type(String borrow_type) {
		this.borrow_type = borrow_type;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDuration_unit() {
		return duration_unit;
	}
	public void setDuration_unit(String duration_unit) {
		this.duration_unit = duration_unit;
	}
	public String getInterest_rate() {
		return interest_rate;
	}
	public void setInterest_rate(String interest_rate) {
		this.interest_rate = interest_rate;
	}
	public String getAls_rate() {
		return als_rate;
	}
	public void setAls_rate(String als_rate) {
		this.als_rate = als_rate;
	}
	public String getRepayment_type() {
		return repayment_type;
	}
	public void setRepayment_type(String repayment_type) {
		this.repayment_type = repayment_type;
	}
	public String getRepayment_name() {
		return repayment_name;
	}
	public void setRepayment_name(String repayment_name) {
		this.repayment_name = repayment_name;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStart_price() {
		return start_price;
	}
	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getBtn_status() {
		return btn_status;
	}
	public void setBtn_status(String btn_status) {
		this.btn_status = btn_status;
	}
	public String getBtn_name() {
		return btn_name;
	}
	public void setBtn_name(String btn_name) {
		this.btn_name = btn_name;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	

}
