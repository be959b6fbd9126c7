/*
 * Single-field holder for one large thumb string, listed in ProjectImageData.
 */
package com.solroria.app.invest.bean;

public class ThumbBigBean {

	public String thumb_big;
}
