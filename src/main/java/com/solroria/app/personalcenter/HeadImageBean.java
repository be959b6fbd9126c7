/*
 * Serializable holder for an image upload reply: status and info strings plus an ImageData record
 * of path, name, type, size, hash and saved-file strings.
 */
package com.solroria.app.personalcenter;

import java.io.Serializable;

public class HeadImageBean implements Serializable {
    private static final long serialVersionUID = 1L;
	public ImageData data;
	public String info;
	public String status;
	public class ImageData implements Serializable {
		public String img_path;
		public String name;
		public String type;
		public String size;
		public String hash;
		public String user_head;
		public String savename;
		public String extension;
		public String savepath;
	}

}
