/*
 * Fetches contacts from the server and reads them back through the local queries. A friend request
 * made by parent01 is then listed and accepted by student01 after a restart. The negative reply
 * types answer the local queries sent just before them.
 */
package cn.jallerio.xuemai.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.server.StandInServer;

/** The friend list (101) and a friend request (102) answered by the other side (105, 104). */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest extends ServiceTestSupport {

	@Test
	public void friendListIsFetchedAndReadLocally() {
		logIn("parent01");
		NewServiceBroadcaster.sendFriendListRequest(app, ssid(), uid());
		assertEquals(-1, reply(101).getErr());

		NewServiceBroadcaster.sendLocalFriendListQuery(app);
		// The local query returns, as its data, the friend list stored by the fetch above.
		List<Friend> friends = (List<Friend>) reply(-101).getData();
		assertEquals(1, friends.size());
		assertEquals(101, friends.get(0).getFriendInfo().getUid());
	}

	@Test
	public void aFriendRequestIsListedForTheOtherSideAndAccepted() {
		logIn("parent01");
		// parent01 (uid 102) asks uid 103, the account student01 logs in as below.
		NewServiceBroadcaster.sendFriendRequest(app, ssid(), 103);
		assertEquals(-1, reply(102).getErr());

		restartApp();
		// Logging in as the other side after a restart lets it fetch the request addressed to it.
		logIn("student01");
		NewServiceBroadcaster.sendFriendRequestListRequest(app, ssid());
		assertEquals(-1, reply(105).getErr());
		NewServiceBroadcaster.sendLocalFriendRequestListQuery(app);
		List<FriendRequestWithUser> requests = (List<FriendRequestWithUser>) reply(-105).getData();
		assertEquals(1, requests.size());
		assertEquals(102, requests.get(0).getFriendRequestInfo().getUid());

		// Answering with 1 accepts, which shows in both server-side friend lists containing each
		// other afterwards.
		NewServiceBroadcaster.sendFriendRequestAnswer(app, ssid(), 1, 102);
		assertEquals(-1, reply(104).getErr());
		assertTrue(StandInServer.friends(103).contains(102));
		assertTrue(StandInServer.friends(102).contains(103));
	}
}
