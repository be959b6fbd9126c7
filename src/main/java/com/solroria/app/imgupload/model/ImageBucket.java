/*
 * Holds one named group of images with its count, list and selection flag.
 */
package com.solroria.app.imgupload.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
