/*
 * Entry model combining text fields with three lists of image, large thumb and thumb holders.
 */
package com.solroria.app.invest.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectImageData {
	public String title;
	public String content;
	public String img_type;
	public String tab_type;
	public String type;
	public String bid;

	/**
	 * All three lists start empty rather than null until something replaces them.
	 */
	public List<ImagesBean> images = new ArrayList<ImagesBean>();
	public List<ThumbBigBean> thumb_big = new ArrayList<ThumbBigBean>();
	public List<ThumbBean> thumb = new ArrayList<ThumbBean>();

}
