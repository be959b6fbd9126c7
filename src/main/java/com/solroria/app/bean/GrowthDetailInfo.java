package com.solroria.app.bean;

/**
 * One growth log row; add_time in seconds.
 */
public class GrowthDetailInfo {
    /**
     * GrowthDetailAdapter parses this with Long.parseLong, so it must be plain digits.
     */
    public String add_time;
    public String type_name;
    public String growth;
}
