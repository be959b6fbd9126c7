package com.solroria.app.bean;

/**
 * One repayment type: its display name and the value sent to the server.
 */
public class RepaymentType {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    /**
     * This goes to the server; name is only for display.
     */
    public String getValue() {
        return value;
    }
}
