/*
 * Holds two string lists, big and small, and has no methods.
 */
package com.solroria.app.bbs.bean;

import java.util.List;

public class IMGBean {
	public List<String> big;
	public List<String> small;
	

}
