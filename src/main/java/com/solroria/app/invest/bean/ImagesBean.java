/*
 * Single-field holder for one image string, listed inside ProjectImageData.
 */
package com.solroria.app.invest.bean;

public class ImagesBean {

	public String image;

}
