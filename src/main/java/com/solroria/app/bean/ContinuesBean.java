/*
 * Flat record of public string fields, with the is_get and is_done flags kept as text rather than
 * booleans.
 */
package com.solroria.app.bean;

public class ContinuesBean {
    public String id;
    public String event_id;
    public String event_type;
    public String event_case;
    public String prize_price;
    public String prize_name;
    public String month;
    public String is_get;
    public String is_done;
}
