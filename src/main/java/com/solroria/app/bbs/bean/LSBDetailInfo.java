package com.solroria.app.bbs.bean;

/**
 * One coin log row; add_time in seconds.
 */
public class LSBDetailInfo {
    /**
     * Parsed with Long.parseLong by LSBDetailAdapter, so it must be digits only.
     */
    public String add_time;
    public String type_name;
    public String lsb;
}
