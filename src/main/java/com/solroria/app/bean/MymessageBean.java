/*
 * Wraps response status, info and version with a page of Messbean entries and a total_page string.
 */
package com.solroria.app.bean;

import java.util.List;

public class MymessageBean {
	public String status;
	public String info;
	public String version;
    public MymessageData data;

    public class MymessageData {
    	public List<Messbean> list;
    	public String total_page;
    }
}
