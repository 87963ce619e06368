/*
 * Checks the account store kept by DatabaseManager. A second save for the same uid replaces the
 * first instead of adding an account. Looking up an unknown account or uid gives null. Each Deploy
 * switch is kept separately for its uid.
 */
package cn.jallerio.xuemai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.model.UserInfo;

/** The app-wide account store that the local login reads. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	@After
	public void closeDatabase() {
		DatabaseManager.getInstance(BaseApp.getInstance()).close();
	}

	@Test
	public void savedUserIsFoundByAccountAndReplacedOnNextLogin() {
		DatabaseManager accounts = DatabaseManager.getInstance(BaseApp.getInstance());
		accounts.saveUser(userInfo(7, "ssid-1", "parent01", "e14fcd72fc01736928c70c08a0328de5"));
		// The uid and account are the same but the ssid is new, so the store must keep one account
		// holding ssid-2.
		accounts.saveUser(userInfo(7, "ssid-2", "parent01", "e14fcd72fc01736928c70c08a0328de5"));

		UserInfo found = accounts.findUserByAccount("parent01");
		assertEquals(7, found.getUid());
		assertEquals("ssid-2", found.getSsid());
		assertEquals("e14fcd72fc01736928c70c08a0328de5", found.getPassword());
		assertEquals(1, accounts.listAccounts().size());
		assertNull(accounts.findUserByAccount("nobody"));
	}

	@Test
	public void deployKeepsEachSwitchPerUser() {
		DatabaseManager accounts = DatabaseManager.getInstance(BaseApp.getInstance());
		Deploy deploy = new Deploy();
		deploy.setUid(7);
		deploy.setVoice(true);
		deploy.setGroupChat(true);
		// Mixing true and false values catches a switch stored under the wrong column.
		deploy.setAloneChat(false);
		accounts.saveDeploy(deploy);

		Deploy found = accounts.findDeployById(7);
		assertTrue(found.isVoice());
		assertTrue(found.isGroupChat());
		assertFalse(found.isAloneChat());
		assertNull(accounts.findDeployById(8));
	}

	private static UserInfo userInfo(int uid, String ssid, String account, String password) {
		UserInfo info = new UserInfo();
		info.setUid(uid);
		info.setSsid(ssid);
		info.setAccount(account);
		info.setPassword(password);
		return info;
	}
}
