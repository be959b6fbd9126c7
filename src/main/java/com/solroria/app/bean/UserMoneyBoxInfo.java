/*
 * Holds saving pot money, bonus and rate figures as strings, along with the fund entries.
 */
package com.solroria.app.bean;

import java.util.List;

/**
 * Saving pot figures and the fund history for the graph.
 */
public class UserMoneyBoxInfo {
    public String money;
    public String last_bonus;
    public String month_bonus;
    public String total_bonus;
    public String max_rate;
    public String min_rate;
    /**
     * Returned by getFund as the same list, so callers that change it change this object.
     */
    public List<Fund> fund;

    public String getMoney() {
        return money;
    }

    public String getLast_bonus() {
        return last_bonus;
    }

    public String getMonth_bonus() {
        return month_bonus;
    }

    public String getTotal_bonus() {
        return total_bonus;
    }

    public String getMax_rate() {
        return max_rate;
    }

    public String getMin_rate() {
        return min_rate;
    }

    public List<Fund> getFund() {
        return fund;
    }
}
