/*
 * Serializable reply holder wrapping a list of AppointBean entries with status, info and version
 * strings.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.List;

public class AppointProjectBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<AppointBean> data;
	public String status;
	public String info;
	public String version;

}
