/*
 * One repayment row whose values are set only through the constructor; capital, interest and fee
 * are boxed Doubles, so each may be null.
 */
package com.solroria.app.bean;

public class Repay {
    public String sort_order;
    public Double capital;
    public Double interest;
    public Double fee;
    public String deadline;
    public String status;

    public Repay(String sort_order, Double capital, Double interest, Double fee, String deadline, String status) {
        this.sort_order = sort_order;
        this.capital = capital;
        this.interest = interest;
        this.fee = fee;
        this.deadline = deadline;
        this.status = status;
    }
}
