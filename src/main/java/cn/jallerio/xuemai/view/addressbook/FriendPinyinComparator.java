/*
 * Orders friends by the remark letter when the friend info has one, otherwise by the user's name
 * or nickname letter; "#" sorts after every letter.
 */
package cn.jallerio.xuemai.view.addressbook;

import android.text.TextUtils;

import cn.jallerio.xuemai.model.Friend;

import java.util.Comparator;

/** Friends (Friend items) by the remark's letter, else the person's section letter. */
public class FriendPinyinComparator implements Comparator<Friend> {

	@Override
	public int compare(Friend o1, Friend o2) {
		return CharacterParser.compareLetters(letter(o1), letter(o2));
	}

	private static String letter(Friend item) {
		// An empty remark letter falls through to the user's letter instead of becoming "#".
		return item.getFriendInfo() != null && !TextUtils.isEmpty(item.getFriendInfo().getAnnotationLetter())
				? CharacterParser.letterOrHash(item.getFriendInfo().getAnnotationLetter()) : CharacterParser.sortLetterOf(item.getUser());
	}
}
