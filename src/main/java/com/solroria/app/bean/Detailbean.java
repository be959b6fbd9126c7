package com.solroria.app.bean;

/**
 * One integral log row; add_time in seconds.
 */
public class Detailbean {
    public String add_time;
    public String type_name;
    /**
     * Text, not a number, so setText shows it rather than a resource.
     */
    public String integral;
}
