/*
 * Serializable holder for a reply's version, info and status strings, with a nested class holding
 * bid, img_type and images strings.
 */
package com.solroria.app.fragment;

import java.io.Serializable;

public class ProjectImgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String version;
	public String info;
	public String status;

	public class ProjectImage {
		public String bid;
		public String img_type;
		public String images;

		public class ImagesBean {

		}
	}

}
