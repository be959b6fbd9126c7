/*
 * Returns the SHA-1 digest of the string's UTF-8 bytes as 40 lowercase hex characters, masking
 * each byte to 0-255; any failure is rethrown unchecked.
 */
package com.solroria.app.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SHA1 {

	public static String sha1(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(
					s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
