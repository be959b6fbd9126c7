/*
 * Wraps response status, info and version with a data object holding one aid string.
 */
package com.solroria.app.bbs.bean;

public class SubmitBean {
    public String status;
    public String info;
    public String version;
    public Data data;

    /**
     * aid	String	Y	文章ID
     */
    public class Data {
        public String aid;
    }
}
