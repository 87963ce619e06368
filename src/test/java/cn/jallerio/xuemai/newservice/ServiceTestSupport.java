package cn.jallerio.xuemai.newservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.server.StandInServer;

/** Starts the stand-in backend and NewService, and collects the service's replies as a screen would. */
public abstract class ServiceTestSupport {

	/** MD5 of the seed accounts' password "123456". */
	protected static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

	protected BaseApp app;
	protected ServiceController<NewService> service;
	protected final List<ProtocolMessage> replies = new ArrayList<>();

	@Before
	public void startService() {
		// reset follows start so each test begins from the seed data, whatever earlier tests
		// changed on the server.
		StandInServer.start();
		StandInServer.reset();
		app = BaseApp.getInstance();
		// The receiver is registered before the service is created, so no reply is missed. It runs
		// inside the looper idle in waitFor, on the test thread, so the plain ArrayList is not
		// shared across threads.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add((ProtocolMessage) intent.getSerializableExtra("ProtocolMessage"));
			}
		}, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"), Context.RECEIVER_NOT_EXPORTED);
		service = Robolectric.buildService(NewService.class).create();
	}

	@After
	public void stopService() {
		// Both stores are closed so the next test opens them again. app.database is null when no
		// login happened.
		service.destroy();
		DatabaseManager.getInstance(app).close();
		if (app.database != null) {
			app.database.close();
		}
	}

	/** Waits for the reply to a request code, running the main looper as the app would. */
	protected ProtocolMessage reply(int code) {
		final int wanted = code;
		return waitFor(new Callable<ProtocolMessage>() {
			public ProtocolMessage call() {
				for (ProtocolMessage message : replies) {
					// A broadcast without the extra gives a null entry, which is skipped.
					if (message != null && message.getCode() == wanted) {
						// Removing lets the same code be awaited again, as the three -300 replies
						// are. Returning right after the remove avoids a
						// ConcurrentModificationException.
						replies.remove(message);
						return message;
					}
				}
				return null;
			}
		}, "reply " + code);
	}

	protected <T> T waitFor(Callable<T> condition, String what) {
		// Work runs on background threads, so this polls every 50 ms for at most 30 s.
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling delivers posted main-thread work: broadcasts and the HttpUtils callbacks.
				shadowOf(Looper.getMainLooper()).idle();
				T value = condition.call();
				// Boolean.FALSE counts as "not yet", so a Callable<Boolean> works as a condition.
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			// An exception thrown by the condition fails the test as an assertion.
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
		// fail throws, so this return is never reached.
		return null;
	}

	/** Logs in online (300) as a login screen does, and marks the session logged in. */
	protected void logIn(String account) {
		NewServiceBroadcaster.sendLogin(app, account, PASSWORD);
		if (reply(300).getErr() != -1) {
			fail("login refused for " + account);
		}
		// isLogged is set by hand, as a login screen would after success.
		app.isLogged = true;
	}

	/** Logs in and waits until the socket is connected and authenticated (444). */
	protected void logInOnline(String account) {
		logIn(account);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.authenticated;
			}
		}, "socket authentication of " + account);
	}

	/** The app is closed and opened again: a new service, nobody logged in yet. */
	protected void restartApp() {
		service.destroy();
		app.isLogged = false;
		app.user = null;
		service = Robolectric.buildService(NewService.class).create();
	}

	protected String ssid() {
		// This needs a logged-in user; with app.user null it throws a NullPointerException.
		return app.user.getUserInfo().getSsid();
	}

	protected int uid() {
		return app.user.getUserInfo().getUid();
	}
}
