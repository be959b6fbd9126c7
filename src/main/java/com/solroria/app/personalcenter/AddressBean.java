/*
 * Serializable model of an address reply holding status, info and a list of entries, so an entry
 * can be passed through an intent extra.
 */
package com.solroria.app.personalcenter;

import java.io.Serializable;
import java.util.List;

public class AddressBean implements Serializable {
	
	public List<AddrDataBean> data;
	public String info;
	public String status;
	private static final long serialVersionUID = 1L;

	/**
	 * Each entry keeps region ids (province, city, district) beside their display names (*_text).
	 */
	public class  AddrDataBean implements Serializable{
		private static final long serialVersionUID = 1L;
		public String aid;
		public String uid;
		public String name;
		public String main_phone;
		public String province;
		public String city;
		public String district;
		public String address;
		public String is_default;
		public String post_code;
		public String format_text;
		public String province_text;
		public String city_text;
		public String district_text;
	}
}
