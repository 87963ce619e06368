package cn.jallerio.xuemai.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * Chat between the seed users through the stand-in's socket: the conversation list, the chat
 * screen (text, picture, voice, resend, clearing), groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends ServiceTestSupport {

	/**
	 * Every screen opened, so closeScreens can destroy them newest first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Kept apart so enterChat and closeChat can move the main screen through its lifecycle.
	 */
	private ActivityController<MainActivity> main;

	/** Each test starts the app afresh: no tasks left from an earlier test's app (its statics outlive it here). */
	@Before
	public void freshTasks() {
		TaskManager.getInstance().clearTasks();
	}

	@After
	public void closeScreens() {
		// Newest first puts chats before the main screen; screens closeChat already destroyed are
		// skipped.
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).get().isDestroyed()) {
				opened.get(i).destroy();
			}
		}
	}

	@Test
	public void aTextReachesThePartnerAndBothListsShowItWithTheirUnreadCounts() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		send(chat, "明天家长会几点？");
		JSONObject stored = lastMessage();
		assertEquals(102, stored.getInt("uid"));
		assertEquals(101, stored.getInt("destId"));
		// destType 0 is a single chat; the group test sees 1.
		assertEquals(0, stored.getInt("destType"));
		assertEquals("明天家长会几点？", stored.getString("content"));
		closeChat(chat);
		// The sender's own list shows the message with no unread badge.
		assertEquals(Arrays.asList("王老师", "明天家长会几点？", ""), listed(m, "王老师"));

		// The teacher gets the message by logging in to a restarted app.
		switchUser("teacher01");
		m = main.get();
		assertEquals(Arrays.asList("小明妈妈", "明天家长会几点？", "1"), listed(m, "小明妈妈"));

		chat = openConversation(m, "小明妈妈");
		assertTrue(chatShows(chat, "明天家长会几点？"));
		closeChat(chat);
		MainActivity teacher = m;
		// The badge clears after the chat closes, not at once; teacher is a copy because m is
		// reassigned and a lambda needs an effectively final variable.
		waitFor(() -> "".equals(conversation(teacher, "小明妈妈").get(2)), "the unread count cleared");
		assertEquals(Arrays.asList("小明妈妈", "明天家长会几点？", ""), conversation(m, "小明妈妈"));
	}

	@Test
	public void aMessageIsCountedOnceThoughItComesAgainAtTheNextLogin() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		send(chat, "第一条");
		send(chat, "第二条");
		closeChat(chat);

		switchUser("teacher01");
		assertEquals(Arrays.asList("小明妈妈", "第二条", "2"), listed(main.get(), "小明妈妈"));
		// Forgets the replies so far, so reply(201) below comes from the second login only.
		replies.clear();
		switchUser("teacher01");
		assertEquals(2, ((List<?>) reply(201).getData()).size()); // the two unread messages come again
		// The redelivered two must not be added again: the unread count stays 2, not 4.
		assertEquals(2, app.database.findChatConversionRecord(1, 102).getUnread());
		assertEquals(Arrays.asList("小明妈妈", "第二条", "2"), listed(main.get(), "小明妈妈"));
	}

	@Test
	public void aGroupMessageReachesTheGroup() throws Exception {
		MainActivity m = logInToMain("teacher01");
		m.findViewById(R.id.mainTabChat).performClick();
		idle();
		m.findViewById(R.id.headerItmeGroupChat).performClick();
		FGChatGroupActivity groups = open(next(m, FGChatGroupActivity.class));
		ListView list = (ListView) groups.findViewById(R.id.content_list);
		int at = waitFor(() -> found(list, "三年级(1)班家校群"), "the teacher's group");
		list.performItemClick(null, at, at);
		ChatConversationActivity chat = open(next(groups, ChatConversationActivity.class));
		assertEquals("三年级(1)班家校群", ((TextView) chat.findViewById(R.id.tvTopBarTitle)).getText().toString());
		send(chat, "明天春游，八点到校");
		JSONObject stored = lastMessage();
		assertEquals(1, stored.getInt("destType"));
		assertEquals(201, stored.getInt("destId"));
		// The sender 101 is left out; the other members 102 and 103 are compared sorted as the
		// array's order is not fixed.
		assertEquals(Arrays.asList(102, 103), sorted(stored.getJSONArray("undelivered")));

		chat.findViewById(R.id.tvTopBarRight).performClick();
		GroupInfomationActivity info = open(next(chat, GroupInfomationActivity.class));
		ListView members = (ListView) info.findViewById(R.id.listview);
		// The members arrive from the server after the screen opens.
		waitFor(() -> positionOf(members, "王老师") >= 0 && positionOf(members, "小明妈妈") >= 0
				&& positionOf(members, "小明") >= 0, "the group's three members");
		// The count includes the sender: three members.
		assertEquals("3人", ((TextView) info.findViewById(R.id.group_member_count)).getText().toString());
		closeChat(chat);
		switchUser("student01");
		assertEquals(Arrays.asList("三年级(1)班家校群", "明天春游，八点到校", "1"), listed(main.get(), "三年级(1)班家校群"));
	}

	@Test
	public void theGroupMembersScreenListsTheMembers() {
		MainActivity m = logInToMain("student01");
		Group group = new Group();
		cn.jallerio.xuemai.model.GroupInfo info = new cn.jallerio.xuemai.model.GroupInfo();
		info.setGid(201);
		info.setName("三年级(1)班家校群");
		group.setGroupInfo(info);
		// GroupMembersActivity has no caller in the app: it is started with the "Group" extra it reads
		GroupMembersActivity members = open(new Intent(m, GroupMembersActivity.class).putExtra("Group", group));
		ListView list = (ListView) members.findViewById(R.id.listview);
		waitFor(() -> positionOf(list, "王老师") >= 0 && positionOf(list, "小明妈妈") >= 0 && positionOf(list, "小明") >= 0,
				"the group's three members");
	}

	@Test
	public void aPictureAndAVoiceMessageAreUploadedAndShown() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");

		File picture = new File(app.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// the picture picker hands the picked paths to the chat screen (PickPictureActivity's complete listener)
		chat.onPickComplete(Arrays.asList(picture.getPath()));
		// Waited for by type (1 picture, 2 voice, 0 text) rather than as the newest message.
		JSONObject sentPicture = waitForMessage(1);
		String pictureKey = sentPicture.getString("content");
		assertTrue(pictureKey, pictureKey.startsWith("chat-"));
		// The message content is the key the upload was stored under.
		assertNotNull(StandInServer.upload(pictureKey));
		View pictureRow = waitFor(() -> rowWith(chat, 1, 1), "the sent picture in the chat");
		assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.file_icon).getVisibility());

		chat.findViewById(R.id.chat_voice_toggle).performClick();
		View voiceButton = chat.findViewById(R.id.chat_voice_button);
		assertEquals(View.VISIBLE, voiceButton.getVisibility());
		// The up event reuses the down time so both belong to one gesture.
		long down = SystemClock.uptimeMillis();
		voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// under Robolectric MediaRecorder is a shadow that writes nothing: the test writes the file the
		// recorder would have written
		assertNotNull(chat.voiceFilePath);
		FileOutputStream voice = new FileOutputStream(chat.voiceFilePath);
		// A six-byte AMR header and 320 zero bytes: 326 bytes, so the upload must exceed 320.
		voice.write("#!AMR\n".getBytes("US-ASCII"));
		voice.write(new byte[320]);
		voice.close();
		long started = System.currentTimeMillis();
		// Recordings under a second are refused (the next test lifts after 200 ms); 1100 ms keeps
		// clear of that limit.
		waitFor(() -> System.currentTimeMillis() - started > 1100, "a second of speech");
		voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

		JSONObject sentVoice = waitForMessage(2);
		String voiceKey = sentVoice.getString("content");
		assertTrue(voiceKey, voiceKey.startsWith("audio-") && voiceKey.endsWith(".amr"));
		assertTrue(StandInServer.upload(voiceKey).length > 320);
		View voiceRow = waitFor(() -> rowWith(chat, 2, 1), "the sent voice message in the chat");
		assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.image_zt).getVisibility());
		assertEquals(View.GONE, voiceRow.findViewById(R.id.file_name_text).getVisibility());
	}

	@Test
	public void aBlankTextOrARecordingUnderASecondSendsNothing() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		// Only blanks: sending must do nothing.
		type(chat, "   ");

		chat.findViewById(R.id.chat_voice_toggle).performClick();
		View voiceButton = chat.findViewById(R.id.chat_voice_button);
		long down = SystemClock.uptimeMillis();
		voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		new FileOutputStream(chat.voiceFilePath).close(); // the file the (shadow) recorder would have made
		// Lifted after 200 ms, under the second a recording needs, so the file is deleted and the
		// hint asks for a retry.
		voiceButton.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(chat.getString(R.string.record_retry),
				((TextView) chat.findViewById(R.id.chat_voice_hint)).getText().toString());
		assertTrue(!new File(chat.voiceFilePath).exists());

		// Runs anything pending before asserting that nothing was sent or stored.
		idle();
		assertTrue(chatRows(chat).isEmpty());
		assertTrue(app.database.findChatConversionSingleByUid(101, 25).isEmpty());
		assertTrue(StandInServer.messages().isEmpty());
	}

	@Test
	public void aMessageThatFailedForWantOfNetworkCanBeResent() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The current network is kept so it can be restored; a disconnected one makes the send
		// fail.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		type(chat, "在吗？");
		// A text (type 0) in state 2, failed; its file_divider is the marker that is tapped.
		View failed = waitFor(() -> rowWith(chat, 0, 2), "the message marked failed").findViewById(R.id.file_divider);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertTrue(StandInServer.messages().isEmpty());

		// The network comes back before the resend, so the resend can succeed.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		failed.performClick();
		WindowDeleteOrReSetActivity options = open(next(chat, WindowDeleteOrReSetActivity.class));
		options.findViewById(R.id.first_item).performClick();
		assertEquals("在吗？", waitForMessage(0).getString("content"));
		waitFor(() -> rowWith(chat, 0, 1), "the message sent");
		// The resend updates the failed row instead of adding one: no failed row, one row in all.
		assertNull(rowWith(chat, 0, 2));
		assertEquals(1, chatRows(chat).size());
	}

	@Test
	public void clearingTheHistoryEmptiesIt() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		send(chat, "第一条");
		send(chat, "第二条");
		assertEquals(2, chatRows(chat).size());

		chat.findViewById(R.id.tvTopBarTitle).performClick();
		chat.popupMenu.getContentView().performClick();
		assertTrue(chat.dialog.isShowing());
		chat.dialog.findViewById(R.id.chat_clear_ok).performClick();
		waitFor(() -> chatRows(chat).isEmpty(), "the emptied chat");
		assertTrue(app.database.findChatConversionSingleByUid(101, 25).isEmpty());
	}

	@Test
	public void aRecalledTextIsMarkedRecalledForThePartnerAndNoLongerUnread() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		send(chat, "第一条");
		// Read right after its send, so it is this message's id; the lookups below use it as the
		// local ccid.
		int first = lastMessage().getInt("msgId");
		send(chat, "发错了");
		int second = lastMessage().getInt("msgId");
		closeChat(chat);
		switchUser("teacher01");
		assertEquals(Arrays.asList("小明妈妈", "发错了", "2"), listed(main.get(), "小明妈妈"));

		switchUser("parent01");
		// Waits until the conversation is listed before tapping it.
		listed(main.get(), "王老师");
		ChatConversationActivity again = openConversation(main.get(), "王老师");
		// The index in friendMessageList doubles as the row position, as chatRows builds rows in
		// the same order.
		int at = waitFor(() -> {
			List<?> messages = again.friendMessageList;
			for (int i = 0; i < messages.size(); i++) {
				if ("发错了".equals(((cn.jallerio.xuemai.model.ChatConversionInfo) messages.get(i)).getContent())) {
					return i;
				}
			}
			return null;
		}, "the second text in the chat");
		chatRows(again).get(at).findViewById(R.id.file_title).performLongClick();
		TextContentCopyActivity menu = open(next(again, TextContentCopyActivity.class));
		menu.findViewById(R.id.second_item).performClick();
		waitFor(() -> lastMessage().getBoolean("recalled"), "the server recalling the text");
		waitFor(() -> app.database.findChatConversionInfoByCcid(second).getBeReCallMessage() == 1, "my copy recalled");
		// No toast: the recall raised no error.
		assertNull(ShadowToast.getLatestToast());

		switchUser("teacher01");
		waitFor(() -> app.database.findChatConversionInfoByCcid(second).getBeReCallMessage() == 1, "the partner's copy recalled");
		// Only the second text is recalled.
		assertEquals(0, app.database.findChatConversionInfoByCcid(first).getBeReCallMessage());
		List<String> row = Arrays.asList("小明妈妈", "发错了", "1");
		// The recalled text no longer counts as unread: 2 drops to 1.
		waitFor(() -> row.equals(conversation(main.get(), "小明妈妈")), "the unread count down by one");
	}

	@Test
	public void deletingAConversationRemovesItFromTheList() throws Exception {
		MainActivity m = logInToMain("parent01");
		ChatConversationActivity chat = chatWithContact(m, "王老师");
		send(chat, "你好");
		closeChat(chat);
		listed(m, "王老师");

		ListView list = (ListView) m.findViewById(R.id.listview);
		// Lets the list lay out its rows so longPress finds the row among the children.
		settle();
		longPress(list, positionOf(list, "王老师"));
		WindowDeleteOrReSetActivity options = open(next(m, WindowDeleteOrReSetActivity.class));
		options.findViewById(R.id.first_item).performClick();
		waitFor(() -> conversation(m, "王老师") == null, "the conversation gone from the list");
		assertNull(app.database.findChatConversionRecord(1, 101));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logs in on the login screen as a user does, and opens the main screen it leads to. */
	private MainActivity logInToMain(String account) {
		LoginActivity login = open(new Intent(app, LoginActivity.class), LoginActivity.class);
		((EditText) login.findViewById(R.id.etLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// The login is asynchronous, so the main screen's intent is polled for.
		Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), "login -> main");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		opened.add(main);
		return main.get();
	}

	/** The app is closed and opened again by another user. */
	private void switchUser(String account) {
		// All the old app's screens are destroyed before restartApp so none outlive it.
		closeScreens();
		opened.clear();
		restartApp();
		TaskManager.getInstance().clearTasks(); // a new process: nothing left of the old one's tasks
		logInToMain(account);
		main.get().findViewById(R.id.mainTabChat).performClick();
		idle();
	}

	/** Chat tab, contacts page: a tap on the contact opens the chat with them. */
	private ChatConversationActivity chatWithContact(MainActivity m, String nick) {
		m.findViewById(R.id.mainTabChat).performClick();
		idle();
		ListView contacts = (ListView) m.findViewById(R.id.listView);
		int at = waitFor(() -> found(contacts, nick), "the contact " + nick);
		// Taps only once the refresh has ended, so the position found belongs to the list the
		// click reaches.
		waitFor(() -> !((ClassStudentFragment) m.getSupportFragmentManager().findFragmentByTag("ClassStudentFragment")).refreshing,
				"the contact list's refresh");
		contacts.performItemClick(null, at, at);
		return enterChat(m);
	}

	/** Chat tab, conversations page: a tap on the conversation opens it. */
	private ChatConversationActivity openConversation(MainActivity m, String name) {
		ListView list = (ListView) m.findViewById(R.id.listview);
		int at = positionOf(list, name);
		list.performItemClick(null, at, at);
		return enterChat(m);
	}

	/** The main screen goes to the background while the chat is open, and comes back when it closes. */
	private ChatConversationActivity enterChat(MainActivity m) {
		ChatConversationActivity chat = open(next(m, ChatConversationActivity.class));
		// The chat covers the main screen as on a device; closeChat restarts it.
		main.pause().stop();
		// Sending needs the socket authenticated first.
		waitFor(() -> app.authenticated, "the socket's authentication");
		return chat;
	}

	private void closeChat(ChatConversationActivity chat) {
		// finish() alone does not drive a Robolectric controller's lifecycle, so the chat is
		// paused, stopped and destroyed here.
		chat.findViewById(R.id.back).performClick();
		for (ActivityController<?> c : opened) {
			if (c.get() == chat) {
				c.pause().stop().destroy();
			}
		}
		main.restart().resume();
		idle();
	}

	/** Types the text, taps send and waits until the server has it and the chat shows it sent. */
	private void send(ChatConversationActivity chat, String text) throws Exception {
		waitFor(() -> app.authenticated, "the socket's authentication");
		// Counted first, so the wait sees this message and not an earlier one.
		int before = StandInServer.messages().size();
		type(chat, text);
		waitFor(() -> StandInServer.messages().size() > before, "the server storing " + text);
		// A sent text row that shows the text, and no row of any type still sending (state 3).
		waitFor(() -> rowWith(chat, 0, 1) != null && chatShows(chat, text) && rowWith(chat, -1, 3) == null,
				"the chat showing " + text + " sent");
	}

	private void type(ChatConversationActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input_edit)).setText(text);
		chat.findViewById(R.id.chat_send_button).performClick();
		idle();
	}

	/** The newest message stored by the server. */
	private JSONObject lastMessage() throws Exception {
		List<String> all = StandInServer.messages();
		// Used only after a send; with nothing stored, get(-1) throws.
		return new JSONObject(all.get(all.size() - 1));
	}

	private JSONObject waitForMessage(int msgType) throws Exception {
		return new JSONObject(waitFor(() -> {
			for (String m : StandInServer.messages()) {
				// The first message of that type, not the newest.
				if (new JSONObject(m).getInt("msgType") == msgType) {
					return m;
				}
			}
			return null;
		}, "the server storing a message of type " + msgType));
	}

	/** The chat's messages as the list draws them. */
	private static List<View> chatRows(ChatConversationActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
		// chatType 1 is a single chat, shown by the friend adapter.
		Adapter adapter = chat.chatType == 1 ? chat.friendMessageAdapter : chat.groupMessageAdapter;
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, showing the
			// current data even for rows off screen.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** A row of the chat of that content type (-1 any) whose message is in that state (1 sent, 2 failed, 3 sending). */
	private static View rowWith(ChatConversationActivity chat, int contentType, int state) {
		List<View> rows = chatRows(chat);
		// The group list holds ChatConversion wrappers and the friend list plain
		// ChatConversionInfo; rows match list positions.
		List<?> messages = chat.chatType == 1 ? chat.friendMessageList : chat.groupMessageList;
		for (int i = 0; i < messages.size(); i++) {
			Object o = messages.get(i);
			cn.jallerio.xuemai.model.ChatConversionInfo info = o instanceof cn.jallerio.xuemai.model.ChatConversion
					? ((cn.jallerio.xuemai.model.ChatConversion) o).getChatConversionInfo()
					: (cn.jallerio.xuemai.model.ChatConversionInfo) o;
			if ((contentType == -1 || info.getContentType() == contentType) && info.getState() == state) {
				return rows.get(i);
			}
		}
		return null;
	}

	private static boolean chatShows(ChatConversationActivity chat, String text) {
		for (View row : chatRows(chat)) {
			if (shows(row, text)) {
				return true;
			}
		}
		return false;
	}

	/** The conversation list's row of that name as {name, last message, unread badge ("" when hidden)}, or null. */
	private List<String> conversation(MainActivity m, String name) {
		idle();
		ListView list = (ListView) m.findViewById(R.id.listview);
		for (int p = 0; p < list.getCount(); p++) {
			// Skips positions that are not conversations.
			if (list.getItemAtPosition(p) instanceof ChatConversionList) {
				View row = list.getAdapter().getView(p, null, list);
				// The row shows the name in tv_date and the last message in tv_name.
				if (name.equals(text(row, R.id.tv_date))) {
					TextView badge = (TextView) row.findViewById(R.id.unread_badge);
					return Arrays.asList(name, text(row, R.id.tv_name),
							badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
				}
			}
		}
		return null;
	}

	/** Waits for the conversation in the list (see conversation). */
	private List<String> listed(MainActivity m, String name) {
		try {
			return waitFor(() -> conversation(m, name), "the conversation " + name + " in the list");
		} catch (AssertionError e) {
			// Adds what the list does show to the failure message.
			throw new AssertionError(e.getMessage() + "; the list shows " + conversations(m), e);
		}
	}

	private List<List<String>> conversations(MainActivity m) {
		List<List<String>> rows = new ArrayList<>();
		ListView list = (ListView) m.findViewById(R.id.listview);
		for (int p = 0; p < list.getCount(); p++) {
			if (list.getItemAtPosition(p) instanceof ChatConversionList) {
				View row = list.getAdapter().getView(p, null, list);
				rows.add(Arrays.asList(text(row, R.id.tv_date), text(row, R.id.tv_name), text(row, R.id.unread_badge)));
			}
		}
		return rows;
	}

	/** The list position of the item whose row shows the text, or null. */
	private static Integer found(ListView list, String text) {
		int p = positionOf(list, text);
		// null keeps waitFor waiting, while -1 would end the wait.
		return p < 0 ? null : p;
	}

	/** The list position of the item whose row shows the text, or -1. */
	private static int positionOf(ListView list, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			// Positions with no item are skipped.
			if (list.getItemAtPosition(p) != null && shows(list.getAdapter().getView(p, null, list), text)) {
				return p;
			}
		}
		return -1;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// Only visible text counts, so a hidden view holding the same text is no match.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE
				&& text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<Integer> sorted(org.json.JSONArray array) throws Exception {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getInt(i));
		}
		java.util.Collections.sort(list);
		return list;
	}

	/** A finger held on the list item until it counts as a long press, then lifted. */
	private void longPress(ListView list, int position) {
		// getChildAt counts from the first visible row, not from the top of the data.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The tap timeout, then the long-press timeout, then 100 ms to spare, all in looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()
				+ ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The next started activity of that class among those the screen started. */
	private Intent next(Activity from, Class<?> type) {
		return waitFor(() -> {
			// Every started intent up to the match is taken off the queue and dropped.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					return i;
				}
			}
			return null;
		}, "the start of " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) {
		try {
			return open(intent, (Class<T>) Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private <T extends Activity> T open(Intent intent, Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Lets the screen draw its pending frames, as time passing would. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
