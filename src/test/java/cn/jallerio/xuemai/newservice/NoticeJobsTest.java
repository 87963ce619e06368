/*
 * Checks that notices, whether fetched from the server or pushed over the socket, are stored and
 * then listed locally by category.
 */
package cn.jallerio.xuemai.newservice;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.server.StandInServer;

/** Notices fetched (602) or pushed over the socket (604), stored and listed by category. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest extends ServiceTestSupport {

	@Test
	public void fetchedNoticesAreListedByTheirCategory() {
		logIn("parent01");
		NewServiceBroadcaster.sendNoticeListRequest(app, ssid(), 1, -1, -1);
		assertEquals(-1, reply(602).getErr());

		NewServiceBroadcaster.sendLocalNoticeListQuery(app, 1, 10, null);
		assertEquals(1, ((List<Notice>) reply(-602).getData()).size());
		// The fetched notice is listed under category 1 only, so category 2 is empty.
		NewServiceBroadcaster.sendLocalNoticeListQuery(app, 2, 10, null);
		assertEquals(0, ((List<Notice>) reply(-602).getData()).size());
	}

	@Test
	public void aPushedNoticeIsStoredUnderItsCategory() {
		logInOnline("parent01");
		StandInServer.pushNotice(102, 2, "运动会", "周五上午");
		// The push reply's data is the category of the pushed notice, here 2.
		assertEquals(2, reply(604).getData());

		NewServiceBroadcaster.sendLocalNoticeListQuery(app, 2, 10, null);
		// The pushed notice is listed under category 2 with its title.
		List<Notice> notices = (List<Notice>) reply(-602).getData();
		assertEquals(1, notices.size());
		assertEquals("运动会", notices.get(0).getNoticeInfo().getTitle());
	}
}
