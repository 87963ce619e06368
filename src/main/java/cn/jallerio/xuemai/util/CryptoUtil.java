package cn.jallerio.xuemai.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame and payload crypto; both ends (app and backend) are ours.
 * AES/ECB/PKCS5Padding, key = MD5 bytes of the key string, text = Base64 without line breaks.
 * Socket frames use the placeholder key "YOUR_SECRET_KEY"; the inner "data" of a frame uses the
 * per-user key, the user's MD5 password hex (UserInfo.getPassword()), which the server also holds.
 */
public class CryptoUtil {

	public static String encrypt(String plain, String key) {
		try {
			// Any failure becomes IllegalStateException, so callers handle no checked exception.
			return java.util.Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String data, String key) throws Exception {
		// Surrounding whitespace is trimmed before decoding. A wrong key or bad padding throws.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(java.util.Base64.getDecoder().decode(data.trim())), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// MD5 gives 16 bytes, so the key is AES-128 whatever the string's length.
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return cipher;
	}
}
