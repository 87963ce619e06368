/*
 * Runs a chat round trip between two accounts logged in over the socket. The parent sends a
 * message to 101, then, after a restart, the teacher pulls it and sees it as unread.
 */
package cn.jallerio.xuemai.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.server.StandInServer;

/** Chat over the socket: authenticate (444), send (200), pull history (201). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends ServiceTestSupport {

	@Test
	public void aSentMessageIsStoredAndThePartnerPullsIt() {
		logInOnline("parent01");
		assertTrue(StandInServer.online(102));
		ChatConversionInfo message = new ChatConversionInfo();
		message.setHash("parent-msg-1");
		message.setObjectType(1);
		message.setObjectId(101);
		message.setAuthorUid(102);
		message.setContent("明天家长会几点？");
		message.setTime(System.currentTimeMillis());
		// The message is first saved as an attachment row keyed by its hash.
		app.database.insertChatConversionInfoAttach(message);

		NewServiceBroadcaster.sendChatConversion(app, ssid(), message);
		assertEquals(-1, reply(200).getErr());
		// A successful send removes that row and stores the text in the single chat with 101.
		assertNull(app.database.findChatConversionInfoAttachByHash("parent-msg-1"));
		assertEquals("明天家长会几点？", app.database.findChatConversionSingleByUid(101, 20).get(0).getContent());

		restartApp();
		logInOnline("teacher01");
		NewServiceBroadcaster.sendNewChatMessagesRequest(app, 0);
		assertEquals(-1, reply(201).getErr());
		List<ChatConversionInfo> chat = app.database.findChatConversionSingleByUid(102, 20);
		assertEquals(1, chat.size());
		assertEquals("明天家长会几点？", chat.get(0).getContent());
		// The pulled message counts as one unread in the record for 102.
		assertEquals(1, app.database.findChatConversionRecord(1, 102).getUnread());
	}
}
