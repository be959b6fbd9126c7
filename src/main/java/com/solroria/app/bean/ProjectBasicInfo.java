/*
 * Holds one project record as thirty-two string fields, each with a plain getter and setter that
 * do no checks and no conversion. Nothing is computed or validated here. Amounts, rates, counts
 * and times all stay as text, so callers must parse them and handle null or malformed values
 * themselves. The class is Serializable, and every field it holds is a String, so a filled
 * instance can be written whole with Java serialization.
 */
package com.solroria.app.bean;

import java.io.Serializable;

public class ProjectBasicInfo implements Serializable {
	/**
	 * Fixed at 1L so the serialization version check does not depend on a value computed from the
	 * class shape; adding fields later still lets older serialized data load, with the new fields
	 * left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields with no modifier are package-private, so code outside com.solroria.app.bean reaches
	 * them only through the accessors below; each one is null until set.
	 */
	String id;
	String bid;
	String package_id;
	String deadline;
	String borrow_name;
	/**
	 * Public, unlike the other fields, so it can be read or changed directly as well as through
	 * getRisk and setRisk; both paths touch the same field.
	 */
	public String risk;
	String duration;
	String duration_month;
	String duration_unit;
	String is_auto;
	String money;
	String interest;
	String coupons_type;
	String interest_rate;
	String als_rate;
	String repayment_type;
	String repayment_name;
	String cover;
	String start_price;
	String per_price;
	String progress;
	String remain;
	String invest_num;
	String open_time;
	String end_time;
	String hits;
	String btn_status;
	String btn_name;
    String borrow_status;
    String borrow_type;
    String start_time;
    String full_time;

    /**
     * Each setter stores the given reference as is, null included, and each getter returns it
     * unchanged, so a value written here reads back identically.
     */
    public String getBorrow_type() {
        return borrow_type;
    }

    public void setBorrow_type(String borrow_type) {
        this.borrow_type = borrow_type;
    }

    public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getPackage_id() {
		return package_id;
	}
	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
	public String getBorrow_name() {
		return borrow_name;
	}
	public void setBorrow_name(String borrow_name) {
		this.borrow_name = borrow_name;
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
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getCoupons_type() {
		return coupons_type;
	}
	public void setCoupons_type(String coupons_type) {
		this.coupons_type = coupons_type;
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
	public String getPer_price() {
		return per_price;
	}
	public void setPer_price(String per_price) {
		this.per_price = per_price;
	}
	public String getRisk() {
		return risk;
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getRemain() {
		return remain;
	}
	public void setRemain(String remain) {
		this.remain = remain;
	}
	public String getInvest_num() {
		return invest_num;
	}
	public void setInvest_num(String invest_num) {
		this.invest_num = invest_num;
	}
	/**
	 * open_time, end_time, start_time and full_time are plain strings with no format imposed, so
	 * any date handling happens where they are read.
	 */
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
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDuration_month() {
		return duration_month;
	}
	public void setDuration_month(String duration_month) {
		this.duration_month = duration_month;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getIs_auto() {
		return is_auto;
	}
	public void setIs_auto(String is_auto) {
		this.is_auto = is_auto;
	}
	public String getBorrow_status() {
		return borrow_status;
	}
	public void setBorrow_status(String borrow_status) {
		this.borrow_status = borrow_status;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getFull_time() {
		return full_time;
	}
	public void setFull_time(String full_time) {
		this.full_time = full_time;
	}
}
