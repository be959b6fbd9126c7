/*
 * Shared names for the saved image list, plus the cap of ten images per post.
 */
package com.solroria.app.imgupload.util;

public class CustomConstants {
	public static final String APPLICATION_NAME = "myApp";
	public static final String PREF_TEMP_IMAGES = "pref_temp_images";
	
	public static final int MAX_IMAGE_SIZE = 10;
}
