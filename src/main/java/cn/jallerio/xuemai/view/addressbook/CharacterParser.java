package cn.jallerio.xuemai.view.addressbook;

import android.text.TextUtils;

import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;

/**
 * Address-book section letters: "A".."Z" from the pinyin initial, "#" for anything else.
 * The lists show a person under the letter of the name, else of the nickname (the adapters'
 * getPositionForSection); the comparators sort by that letter with "#" last.
 */
public class CharacterParser {

	/** The section letter of a user: nameLetter, else nicknameLetter, else "#". */
	static String sortLetterOf(User user) {
		PersonalInfo info = user == null ? null : user.getPersonalInfo();
		if (info == null)
			return "#";
		// An empty name letter falls back to the nickname letter; both empty give "#".
		return letterOrHash(!TextUtils.isEmpty(info.getNameLetter()) ? info.getNameLetter() : info.getNicknameLetter());
	}

	static String letterOrHash(String letter) {
		// A lower-case letter counts as its upper-case one.
		return TextUtils.isEmpty(letter) ? "#" : letter.toUpperCase();
	}

	/** Letters in order, "#" (and any other non-letter) after them. */
	public static int compareLetters(String a, String b) {
		// Only the first character decides letter or not; a and b must not be null. A plain
		// compareTo would put "#" before "A".
		boolean aLetter = a.matches("[A-Z].*"), bLetter = b.matches("[A-Z].*");
		if (aLetter != bLetter)
			return aLetter ? -1 : 1;
		return a.compareTo(b);
	}
}
