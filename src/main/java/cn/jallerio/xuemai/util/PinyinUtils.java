/*
 * Returns the uppercase letter used to group a string, or "#". If the first character's code is
 * above 128, pinyin4j converts it to lowercase toneless pinyin and the first letter of its first
 * reading is taken. Otherwise the character itself is used. A result outside A–Z, or a conversion
 * failure, gives "#".
 */
package cn.jallerio.xuemai.util;

import android.annotation.SuppressLint;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtils {

	/**
	 * 获取拼音首字母
	 * 
	 * @param chineseLanguage
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getPinyinInitial(String chineseLanguage) {
		// Only the first character is examined; an empty string throws
		// ArrayIndexOutOfBoundsException here.
		char[] cl_chars = chineseLanguage.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

		String hanyupinyin = "";
		if (cl_chars[0] > 128) {
			try {
				// A character with no pinyin reading throws inside this expression and falls to
				// the catch, returning "#"; e.g. "3abc" skips this branch and yields "#" through
				// the A–Z check.
				hanyupinyin += PinyinHelper.toHanyuPinyinStringArray(cl_chars[0], defaultFormat)[0].charAt(0);
			} catch (Exception e) {
				e.printStackTrace();
				return "#";
			}
		} else {
			hanyupinyin += cl_chars[0];
		}

		String word = hanyupinyin.substring(0, 1).toUpperCase();
		return word.matches("[A-Z]") ? word.toUpperCase() : "#";
	}
}
