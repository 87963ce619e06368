package cn.jallerio.xuemai.util;

/** Base64 without line breaks (the "Basic ssid:..." authorization header). */
public class Base64Util {

	/**
	 * Uses the standard alphabet with padding and no line breaks; for example, "ab" gives "YWI=".
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
