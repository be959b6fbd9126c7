/*
 * Reply holder with a HomePageData payload plus status, info and version strings.
 */
package com.solroria.app.invest;

import com.solroria.app.bean.HomePageData;

public class InvestmentProjectInfo {
	public HomePageData data;
	public String status;
	public String info;
	public String version;
}
