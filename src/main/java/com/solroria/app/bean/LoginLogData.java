package com.solroria.app.bean;

/**
 * One login log row; add_time in seconds.
 */
public class LoginLogData {
    /**
     * Seconds as text; multiply by 1000 before building a Date.
     */
    public String add_time;
    public String address;
    public String client;

    public String getAdd_time() {
        return add_time;
    }

    public String getAddress() {
        return address;
    }

    public String getClient() {
        return client;
    }
}
