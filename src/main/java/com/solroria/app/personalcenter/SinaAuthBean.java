package com.solroria.app.personalcenter;

import java.io.Serializable;

/**
 * Serializable so it can be passed between components. The inner AuthData does not implement
 * Serializable.
 */
public class SinaAuthBean implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String				status;
	public String				info;
	public String				version;
	public AuthData				data;

	public class AuthData {
		public String	id_status;
		public String	real_name;
		public String	user_idcard;
		public String	user_phone;
		public String	info;

	}
}
