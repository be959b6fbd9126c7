/*
 * Describes one image's id, paths and selection flag; Serializable so lists can travel in intent
 * extras.
 */
package com.solroria.app.imgupload.model;

import java.io.Serializable;

public class ImageItem implements Serializable{

    private static final long serialVersionUID = -7188270558443739436L;
    public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
}
