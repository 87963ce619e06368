package cn.jallerio.xuemai.util;

import java.util.regex.Pattern;

/** Tells a scanned QR code that is a link ("scheme://host/...") from one that carries "type:value" pairs. */
public class ScanResultUtils {

	private static final Pattern LINK = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$");

	public static boolean isLinkFormat(String code) {
		return code != null && LINK.matcher(code.trim()).matches();
	}
}
