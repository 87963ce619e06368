/*
 * Sends account requests through NewServiceBroadcaster with no screens, then checks each reply and
 * what lands in the database and in app.user. An err of -1 marks success in every one of these
 * checks, and the other values are the refusals the tests expect.
 */
package cn.jallerio.xuemai.newservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jallerio.xuemai.database.DatabaseManager;

/** Logging in online and locally, and the profile fetches that follow. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServiceTestSupport {

	@Test
	public void onlineLoginSavesTheAccountAndTheProfileFetchesFillTheUserStore() {
		logIn("parent01");
		assertEquals(102, uid());
		// The session id from the online login is saved with the account's row.
		assertEquals(ssid(), DatabaseManager.getInstance(app).findUserByAccount("parent01").getSsid());

		NewServiceBroadcaster.sendUserInfoRequest(app, ssid(), 102);
		assertEquals(-1, reply(320).getErr());
		// The user-info fetch fills the nickname, and the details fetch below fills the name, of
		// the same personal row for uid 102.
		assertEquals("小明妈妈", app.database.findPersonalByUid(102).getNickname());

		NewServiceBroadcaster.sendUserDetailsRequest(app, ssid(), 102);
		assertEquals(-1, reply(330).getErr());
		assertEquals("李华", app.database.findPersonalByUid(102).getName());
	}

	@Test
	public void onlineLoginWithAWrongPasswordIsRefusedAndNothingIsSaved() {
		NewServiceBroadcaster.sendLogin(app, "parent01", "0000");
		assertNotEquals(-1, reply(300).getErr());
		// A refused login leaves no account row and no user.
		assertNull(DatabaseManager.getInstance(app).findUserByAccount("parent01"));
		assertNull(app.user);
	}

	@Test
	public void localLoginChecksTheSavedAccount() {
		logIn("parent01");
		// Clearing app.user keeps the saved account, so the local logins below are checked against
		// it alone.
		app.user = null;

		NewServiceBroadcaster.sendLocalLogin(app, "parent01", "0000");
		// A wrong password (30011) and an unknown account (30010) are told apart, and both answer
		// on -300.
		assertEquals(30011, reply(-300).getErr());
		NewServiceBroadcaster.sendLocalLogin(app, "nobody", PASSWORD);
		assertEquals(30010, reply(-300).getErr());
		NewServiceBroadcaster.sendLocalLogin(app, "parent01", PASSWORD);
		assertEquals(-1, reply(-300).getErr());
		assertEquals(102, app.user.getPersonalInfo().getUid());
	}
}
