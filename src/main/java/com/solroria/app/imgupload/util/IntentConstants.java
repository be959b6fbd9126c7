/*
 * Keys for extras passed between the image screens: remaining slots, the image list, a bucket name
 * and the position of the image to show.
 */
package com.solroria.app.imgupload.util;

/**
 * 与其他activity交互时所携带的数据key
 */
public class IntentConstants {
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
}
