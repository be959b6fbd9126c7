/*
 * Wraps response status, info and version with three capital and receivable amounts held as
 * strings.
 */
package com.solroria.app.bean;

public class CapitalBean {
    public String status;
    public String info;
    public String version;
    public CapitalData data;

    public class CapitalData {
        public String wait_capital;
        public String wait_receive;
        public String invest_capital;
    }
}
