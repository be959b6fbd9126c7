/*
 * Serializable response wrapper: status, version and info text, with the user's safe-info payload
 * in data.
 */
package com.solroria.app.main.bean;

import com.solroria.app.bean.UserSafeInfo;

import java.io.Serializable;

public class UserSafeData implements Serializable{

	
	private static final long serialVersionUID = 1L;
	public String status;
	public String version;
	public String info;
	public UserSafeInfo data;
}
