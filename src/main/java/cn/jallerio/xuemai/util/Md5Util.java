/*
 * Hashes text with MD5 and spells each of the 16 digest bytes as two lower-case hex digits.
 */
package cn.jallerio.xuemai.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a string's UTF-8 bytes as 32 lower-case hex digits (passwords, dynamic/comment hashes). */
public class Md5Util {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking after the shift undoes sign extension: byte 0xAB (-85) gives high nibble
				// 10, 'a', and low nibble 11, 'b'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
