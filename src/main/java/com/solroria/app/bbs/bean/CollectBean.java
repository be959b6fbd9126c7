/*
 * Wraps response status, info and version with a data object carrying one cid string.
 */
package com.solroria.app.bbs.bean;

public class CollectBean {
    public String status;
    public String info;
    public String version;
    public Data data;

    /**
     * cid	String	Y	评论ID
     */
    public class Data {
        public String cid;
    }
}
