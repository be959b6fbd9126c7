/*
 * Serializable reply whose ProjectImageData list starts empty and can be read or replaced through
 * the public field or the getter and setter.
 */
package com.solroria.app.invest.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectImgBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String status;
	public String info;
	public String version;
	public List<ProjectImageData> data = new ArrayList<ProjectImageData>();

	public List<ProjectImageData> getData() {
		return data;
	}

	/**
	 * Stores the given reference as is; passing null leaves data null.
	 */
	public void setData(List<ProjectImageData> data) {
		this.data = data;
	}

}
