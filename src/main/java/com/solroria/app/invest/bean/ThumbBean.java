/*
 * Single-field holder for one thumb string, listed in ProjectImageData.
 */
package com.solroria.app.invest.bean;

public class ThumbBean {

	public String thumb;

}
