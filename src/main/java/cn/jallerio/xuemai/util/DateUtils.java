package cn.jallerio.xuemai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The server's time format "yyyy-MM-dd HH:mm:ss" (callers also wrote parseDate for parse). */
public class DateUtils {

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	public static String getCurrentTime() {
		return format().format(new Date());
	}

	public static Date parse(String time) throws ParseException {
		return format().parse(time);
	}
}
