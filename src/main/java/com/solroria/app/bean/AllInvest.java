/*
 * Holds one investment record exactly as the server sends it, all scalar values as strings. Some
 * fields have getters; the others are read directly.
 */
package com.solroria.app.bean;

import java.util.List;

/**
 * One investment record; times in seconds ("0" = none), borrow_status "2".."4".
 */
public class AllInvest {
    public String borrow_name;
    public String borrow_type;
    public String borrow_status;
    public String capital;
    public String interest_rate;
    public String duration_txt;
    public String integral;
    public String color;
    public String add_time;
    public String full_time;
    public String deadline;
    public String extra_interest;
    /**
     * Per-period repayment entries; there is no getter, so callers read the field directly.
     */
    public List<Repay> repay;

    public String getBorrow_name() {
        return borrow_name;
    }

    public String getBorrow_type() {
        return borrow_type;
    }

    public String getCapital() {
        return capital;
    }

    public String getInterest_rate() {
        return interest_rate;
    }

    public String getDuration_txt() {
        return duration_txt;
    }

    public String getIntegral() {
        return integral;
    }

    public String getColor() {
        return color;
    }
}
