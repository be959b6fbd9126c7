/*
 * Reply wrapper whose data carries a SignCountbean summary and a list of Timebean entries.
 */
package com.solroria.app.bean;

import java.util.List;

public class SignBean {
    public String info;
    public String status;
    public String version;
    public Signdata data;
    public class Signdata{
        public SignCountbean sign_count;
        public List<Timebean> sign_data;
    }
}
