/*
 * Holds one repayment period's capital, interest and total as strings.
 */
package com.solroria.app.bean;

/**
 * One period of a repayment calculation.
 */
public class InvestmentInfo {
    public String capital;
    public String interest;
    public String total;

    public String getCapital() {
        return capital;
    }

    public String getInterest() {
        return interest;
    }

    public String getTotal() {
        return total;
    }
}
