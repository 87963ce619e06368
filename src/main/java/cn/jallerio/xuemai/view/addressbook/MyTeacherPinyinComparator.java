/*
 * Orders teachers by the nickname letter only, while sortLetterOf prefers the name letter. A
 * missing teacher user, missing personal info or empty letter gives "#", which sorts after every
 * letter.
 */
package cn.jallerio.xuemai.view.addressbook;

import cn.jallerio.xuemai.model.TeacherClass;

import java.util.Comparator;

/** A student's teachers (TeacherClass items) by the nickname letter (TeacherAdapter's sections). */
public class MyTeacherPinyinComparator implements Comparator<TeacherClass> {

	@Override
	public int compare(TeacherClass o1, TeacherClass o2) {
		return CharacterParser.compareLetters(letter(o1), letter(o2));
	}

	private static String letter(TeacherClass item) {
		// letterOrHash also turns an empty nickname letter into "#" and upper-cases the rest.
		return item.getTuser() == null || item.getTuser().getPersonalInfo() == null ? "#"
				: CharacterParser.letterOrHash(item.getTuser().getPersonalInfo().getNicknameLetter());
	}
}
