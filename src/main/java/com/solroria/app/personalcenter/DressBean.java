/*
 * Plain data holder for a JSON reply: info, status and version strings plus a list of entries,
 * each holding level, name and aid strings.
 */
package com.solroria.app.personalcenter;

import java.util.List;

public class DressBean {
	public String info;
	public String status;
	public String version;
	public List<dressbean> data;

	public class dressbean {
		public String level;
		public String name;
		public String aid;

	}

	public List<dressbean> getData() {
		return data;
	}

	public void setData(List<dressbean> data) {
		this.data = data;
	}

}
