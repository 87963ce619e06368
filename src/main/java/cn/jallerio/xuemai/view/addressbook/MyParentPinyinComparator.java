package cn.jallerio.xuemai.view.addressbook;

import cn.jallerio.xuemai.model.StudentBind;

import java.util.Comparator;

/** A student's parents (StudentBind items) by the parent's section letter. */
public class MyParentPinyinComparator implements Comparator<StudentBind> {

	@Override
	public int compare(StudentBind o1, StudentBind o2) {
		return CharacterParser.compareLetters(letter(o1), letter(o2));
	}

	/**
	 * Sorts by the parent (getPuser); MyBindStudentPinyinComparator sorts the same records by the
	 * student side.
	 */
	private static String letter(StudentBind item) {
		return CharacterParser.sortLetterOf(item.getPuser());
	}
}
