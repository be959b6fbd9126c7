/*
 * Wraps response status, info and version with a page of AllInvest entries and a total_page
 * string.
 */
package com.solroria.app.bean;

import java.util.List;

public class InvestBean {
    public String status;
    public String info;
    public String version;
    public InvestData data;


    public class InvestData {
        public List<AllInvest> list;
        public String total_page;
    }
}
