/*
 * Plain entry of public strings, except is_get, an int that stays 0 unless assigned.
 */
package com.solroria.app.bean;

public class TotalBean {
    public String id;
    public int is_get;
    public String prize_name;
    public String prize_price;
    public String is_done;
    public String event_id;
    public String event_type;
    public String event_case;
    public String month;
}
