/*
 * Encrypts a UTF-8 string with AES in ECB mode under a constant key and returns the bytes as
 * Base64 without line breaks; encryption then hashes that text with SHA1 to make a request
 * signature.
 */
package com.solroria.app.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the app's fixed key, Base64 on one line.
 */
public class AES {

	private static final byte[] KEY = "sOlR0r1aApPk3y16".getBytes(Charset.forName("UTF-8"));

	public String encrypt(String s) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			byte[] out = cipher.doFinal(s.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Checked cipher errors come out unchecked, which NewsToActivity catches as Exception.
			throw new RuntimeException(e);
		}
	}

	// 签名：加密串去空白后取SHA1
	public String encryption(String s) {
		return SHA1.sha1(StringUtils.replaceBlank(encrypt(s)));
	}
}
