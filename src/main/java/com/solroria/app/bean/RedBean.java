package com.solroria.app.bean;

/**
 * One red packet; status_color is "#RRGGBB", end_time in seconds (0 = never expires).
 */
public class RedBean {
    public String money;
    public String type_name;
    public String status_name;
    /**
     * Color.parseColor accepts this form; the leading # is part of the value.
     */
    public String status_color;
    public String end_time;

    public String getMoney() {
        return money;
    }

    public String getType_name() {
        return type_name;
    }
}
