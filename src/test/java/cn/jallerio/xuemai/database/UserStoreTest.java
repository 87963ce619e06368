/*
 * Checks UserDatabaseManager, the per-account store, for the queries the screens depend on. One
 * conversation gathers messages in both directions in time order. A friend request comes back
 * joined with its requester's profile, and notices come by category, newest first. A store written
 * under schema version 1 is upgraded when opened. A logged-in user with uid ME is set before each
 * test, and the store is closed after it.
 */
package cn.jallerio.xuemai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.database.sqlite.SQLiteDatabase;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;

/** The per-user store the screens read: conversations, friend requests, notices, and its upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

	private static final int ME = 7;
	private static final int FRIEND = 9;

	@Before
	public void logIn() {
		PersonalInfo me = new PersonalInfo();
		me.setUid(ME);
		BaseApp.getInstance().user = new User();
		BaseApp.getInstance().user.setPersonalInfo(me);
	}

	@After
	public void closeDatabase() {
		UserDatabaseManager.getInstance(BaseApp.getInstance(), "parent01.db", "").close();
	}

	@Test
	public void conversationHoldsBothDirectionsInTimeOrderAndNoOtherChat() {
		UserDatabaseManager store = UserDatabaseManager.getInstance(BaseApp.getInstance(), "parent01.db", "");
		// Messages are inserted newest first, with a third party's message between them in time.
		// The result must therefore be filtered to FRIEND and sorted: first at 1000, then second
		// at 2000, leaving out uid 11's message at 1500.
		store.insertChatConversionInfo(message(2, ME, FRIEND, "second", 2000));
		store.insertChatConversionInfo(message(1, FRIEND, ME, "first", 1000));
		store.insertChatConversionInfo(message(3, 11, ME, "other chat", 1500));

		List<ChatConversionInfo> chat = store.findChatConversionSingleByUid(FRIEND, 20);
		assertEquals(2, chat.size());
		assertEquals("first", chat.get(0).getContent());
		assertEquals("second", chat.get(1).getContent());

		// Deleting the chat with FRIEND removes both directions but leaves the chat with uid 11.
		store.deleteAllChatConversionsByObjectOrAuthor(1, FRIEND);
		assertTrue(store.findChatConversionSingleByUid(FRIEND, 20).isEmpty());
		assertEquals(1, store.findChatConversionSingleByUid(11, 20).size());
	}

	@Test
	public void friendRequestIsListedWithTheRequester() {
		UserDatabaseManager store = UserDatabaseManager.getInstance(BaseApp.getInstance(), "parent01.db", "");
		PersonalInfo requester = new PersonalInfo();
		requester.setUid(FRIEND);
		requester.setNickname("Teacher Li");
		requester.setBirthday(946684800000L);
		// The requester's profile is stored first, so the request list can return it together with
		// the request.
		store.insertPersonalInfo(requester);
		FriendRequest request = new FriendRequest();
		request.setUid(FRIEND);
		request.setDirection(1);
		request.setContent("hello");
		request.setTime(1000);
		store.insertFriendRequestInfo(request);

		List<FriendRequestWithUser> requests = store.findAllFriendRequests();
		assertEquals(1, requests.size());
		assertEquals("Teacher Li", requests.get(0).getUser().getPersonalInfo().getNickname());
		// The birthday is a long above int range and must come back unchanged.
		assertEquals(946684800000L, requests.get(0).getUser().getPersonalInfo().getBirthday());
		assertEquals(1, store.findFriendRequestInfoByUid(FRIEND).getDirection());
	}

	@Test
	public void noticesAreListedByCategoryNewestFirst() {
		UserDatabaseManager store = UserDatabaseManager.getInstance(BaseApp.getInstance(), "parent01.db", "");
		store.insertNoticeInfo(notice(1, 2, "old", 1000));
		// Category 2 gets notices at 1000 and 2000 and category 4 gets one, so the first notice of
		// category 2 must be the one at 2000.
		store.insertNoticeInfo(notice(2, 2, "new", 2000));
		store.insertNoticeInfo(notice(3, 4, "app", 3000));

		List<Notice> notices = store.findNoticesByCategory(2, 10);
		assertEquals(2, notices.size());
		assertEquals("new", notices.get(0).getNoticeInfo().getTitle());
		// Removing one notice of category 2 leaves one there and does not touch category 4.
		store.deleteNoticeInfo(2, 2);
		assertEquals(1, store.findNoticesByCategory(2, 10).size());
		assertEquals(1, store.findNoticesByCategory(4, 10).size());
	}

	@Test
	public void storeFromVersionOneIsUpgradedAndUsable() {
		// The old file is created first, as new_parent01.db, which is the file the store opens for
		// parent01.db. Its tables lack later columns such as the message author and the request
		// time. It is closed before getInstance, so the store opens it and upgrades from version
		// 1.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(BaseApp.getInstance().getDatabasePath("new_parent01.db"), null);
		old.execSQL("CREATE TABLE tb_chat_conversion_info (ccid INTEGER PRIMARY KEY, content TEXT)");
		old.execSQL("CREATE TABLE tb_friendrequest_info (uid INTEGER PRIMARY KEY, direction INT, state INT, content TEXT)");
		old.setVersion(1);
		old.close();

		UserDatabaseManager store = UserDatabaseManager.getInstance(BaseApp.getInstance(), "parent01.db", "");
		store.insertChatConversionInfo(message(1, FRIEND, ME, "after upgrade", 1000));
		assertEquals("after upgrade", store.findChatConversionSingleByUid(FRIEND, 20).get(0).getContent());
		FriendRequest request = new FriendRequest();
		request.setUid(FRIEND);
		request.setTime(5000);
		store.insertFriendRequestInfo(request);
		// Reading back time 5000 shows the upgrade gave the old request table a working time
		// column.
		assertEquals(5000, store.findAllFriendRequests().get(0).getFriendRequestInfo().getTime());
	}

	private static ChatConversionInfo message(int ccid, int author, int object, String content, long time) {
		ChatConversionInfo info = new ChatConversionInfo();
		info.setCcid(ccid);
		info.setObjectType(1);
		info.setAuthorUid(author);
		info.setObjectId(object);
		info.setContent(content);
		info.setTime(time);
		return info;
	}

	private static NoticeInfo notice(int id, int category, String title, long time) {
		NoticeInfo info = new NoticeInfo();
		info.setId(id);
		info.setCategory(category);
		info.setTitle(title);
		info.setTime(time);
		return info;
	}
}
