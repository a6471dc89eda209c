/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as 32 lowercase hex
 * characters. Any exception, including the one a null source causes, is logged and gives an empty
 * string.
 */
package com.welbelix.fusionsdk.util;

import java.security.MessageDigest;

public final class MkMD5 {

	/**
	 * 32位小写MD5
	 */
	public static String stringToMD5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("utf-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits, so byte 10 becomes "0a" and not "a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			return "";
		}
	}
}
