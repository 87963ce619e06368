package cn.jallerio.xuemai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The server's time format "yyyy-MM-dd HH:mm:ss" and the times the screens show.
 * (Callers also wrote parseDate for parse and formatFriendlyTime for toDisplayTime.)
 */
public class DateUtils {

	/**
	 * A new instance is created per call because SimpleDateFormat must not be shared across
	 * threads.
	 */
	private static SimpleDateFormat format() {
		return pattern("yyyy-MM-dd HH:mm:ss");
	}

	private static SimpleDateFormat pattern(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String getCurrentTime() {
		return format().format(new Date());
	}

	public static Date parse(String time) throws ParseException {
		return format().parse(time);
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String format(Date date) {
		return format().format(date);
	}

	/** A "yyyy-MM-dd HH:mm:ss" time as the lists show it: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd HH:mm, yyyy-MM-dd. */
	public static String toDisplayTime(String time) {
		Date date;
		try {
			date = parse(time);
		} catch (ParseException | RuntimeException e) {
			return time;
		}
		// Future times give negative minutes and so show 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		int days = daysBefore(date);
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (days == 0) {
			return (minutes / 60) + "小时前";
		} else if (days == 1) {
			return "昨天 " + pattern("HH:mm").format(date);
		} else if (sameYear(date)) {
			return pattern("MM-dd HH:mm").format(date);
		}
		return pattern("yyyy-MM-dd").format(date);
	}

	/** A chat message's time: HH:mm today, 昨天 HH:mm, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
	public static String formatMessageTime(Date date) {
		int days = daysBefore(date);
		if (days == 0) {
			return pattern("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天 " + pattern("HH:mm").format(date);
		} else if (sameYear(date)) {
			return pattern("MM-dd HH:mm").format(date);
		}
		return pattern("yyyy-MM-dd HH:mm").format(date);
	}

	/** "今天", "昨天", or "yyyy-MM-dd" (callers cut the month at 5-7 and the day at 8-10). */
	public static String getDayLabel(Date date) {
		int days = daysBefore(date);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return pattern("yyyy-MM-dd").format(date);
	}

	/** Calendar days from the date's day to today (0 today, 1 yesterday, negative in the future). */
	private static int daysBefore(Date date) {
		Calendar day = startOfDay(date.getTime());
		Calendar today = startOfDay(System.currentTimeMillis());
		int days = 0;
		if (day.before(today)) {
			// Callers only distinguish 0 and 1, so counting stops early and any older day gives 2
			// or 3.
			while (day.before(today) && days < 2) {
				day.add(Calendar.DAY_OF_MONTH, 1);
				days++;
			}
			return day.equals(today) ? days : days + 1;
		}
		return day.equals(today) ? 0 : -1;
	}

	private static Calendar startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private static boolean sameYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) == year;
	}
}
