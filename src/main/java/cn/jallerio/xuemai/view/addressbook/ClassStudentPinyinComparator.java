/*
 * Orders User items by CharacterParser.sortLetterOf: letters A to Z first, then "#", which a null
 * user or missing letters also get.
 */
package cn.jallerio.xuemai.view.addressbook;

import cn.jallerio.xuemai.model.User;

import java.util.Comparator;

/** Class students (User items) by section letter. */
public class ClassStudentPinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		return CharacterParser.compareLetters(letter(o1), letter(o2));
	}

	private static String letter(User item) {
		return CharacterParser.sortLetterOf(item);
	}
}
