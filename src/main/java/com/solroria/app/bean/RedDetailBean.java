/*
 * Reply wrapper: info, status and version strings, and data holding total_page text plus a RedBean
 * list.
 */
package com.solroria.app.bean;

import java.util.List;

public class RedDetailBean {
    public String info;
    public String status;
    public String version;
    public Detaildata data;
    public class Detaildata{
        public String total_page;
        public List<RedBean> list;
    }
}
