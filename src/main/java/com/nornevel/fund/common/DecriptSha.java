/*
 * Turns a string into the hex text of the SHA-1 digest of its UTF-8 bytes, through one static
 * method that keeps no state between calls.
 */
package com.nornevel.fund.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DecriptSha {

	// 小写十六进制的SHA1
	public static String SHA1(String decript) {
		try {
			// SHA-1 always gives 20 bytes, so the result is always 40 characters long; a null
			// argument throws NullPointerException at getBytes.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(decript.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0-255 before formatting, so byte -1
				// prints as ff and byte 10 as 0a, with no sign extension.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// SHA-1 and UTF-8 are both required of every Java platform, so this only rethrows the
			// checked exceptions as an unchecked one.
			throw new IllegalStateException(e);
		}
	}
}
