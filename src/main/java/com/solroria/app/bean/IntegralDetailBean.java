/*
 * Wraps response status, info and version with a page of Detailbean entries and a total_page
 * string.
 */
package com.solroria.app.bean;

import java.util.List;

public class IntegralDetailBean {
    public String status;
    public String info;
    public String version;
    public IntegralDetail data;

    public class IntegralDetail {
        public String total_page;
        public List<Detailbean> list;
    }
}
