package cn.jallerio.xuemai.view.addressbook;

import cn.jallerio.xuemai.model.StudentBind;

import java.util.Comparator;

/** A parent's bound students (StudentBind items) by the student's section letter. */
public class MyBindStudentPinyinComparator implements Comparator<StudentBind> {

	@Override
	public int compare(StudentBind o1, StudentBind o2) {
		return CharacterParser.compareLetters(letter(o1), letter(o2));
	}

	/**
	 * Sorts by the bound student (getSuser), not by the parent held in the same record.
	 */
	private static String letter(StudentBind item) {
		return CharacterParser.sortLetterOf(item.getSuser());
	}
}
