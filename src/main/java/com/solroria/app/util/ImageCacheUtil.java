/*
 * Declares an empty class with no fields or methods.
 */
package com.solroria.app.util;

public class ImageCacheUtil {

}
