/*
 * Wraps response status, info and version with a list of LSBExchangeInfo entries.
 */
package com.solroria.app.bean;

import com.solroria.app.bbs.bean.LSBExchangeInfo;

import java.util.List;

public class LSBExchangeData {
	public String status;
	public String info;
	public String version;
	public List<LSBExchangeInfo> data;
}
