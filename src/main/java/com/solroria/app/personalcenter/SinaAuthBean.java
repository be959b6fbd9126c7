package com.solroria.app.personalcenter;

import java.io.Serializable;

/**
 * Serializable so it can be passed between components. The inner AuthData implements
 * Serializable as well.
 */
public class SinaAuthBean implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String				status;
	public String				info;
	public String				version;
	public AuthData				data;

	public class AuthData implements Serializable {
		public String	id_status;
		public String	real_name;
		public String	user_idcard;
		public String	user_phone;
		public String	info;

		public String getId_status() {
			return id_status;
		}

		public String getReal_name() {
			return real_name;
		}

		public String getUser_idcard() {
			return user_idcard;
		}

		public String getUser_phone() {
			return user_phone;
		}
	}
}
