/*
 * Drives the app's entry screens under Robolectric against StandInServer: the splash hand-off to
 * login, login success and refusal, parent registration with a student code, password reset by SMS
 * code, and logout. Each step builds the next activity from the Intent the previous one started,
 * so the tests follow the real chain of screens instead of opening them directly. Started screens
 * and SMS codes arrive asynchronously and are awaited through waitFor. Native graphics mode lets
 * saveScreen draw the login screen into a PNG.
 */
package cn.jallerio.xuemai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.PrefUtils;

/**
 * The start: the launcher, login, registration, password reset and logout, driven through the screens.
 * The first test is also the start command (README): it saves the screen the launcher reaches as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest extends ServiceTestSupport {

	@Test
	public void launcherReachesTheLoginScreen() throws Exception {
		// started() waits for the splash screen's next screen, which need not be queued yet when
		// setup() returns.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = started(splash);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is built from the splash screen's own Intent, so it sees any extras the
		// splash screen set.
		saveScreen(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), new File("target/start.png"));
	}

	@Test
	public void loginWithTheRightPasswordOpensMain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent main = logInThrough(login, "parent01", "123456");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(app.isLogged);
		// The nickname and the saved last_login_uid of 102 come from the server's answer for
		// parent01; together they show the login data was stored, not only that Main opened.
		assertEquals("小明妈妈", app.user.getPersonalInfo().getNickname());
		assertEquals(102, PrefUtils.getInt(app, "last_login_uid", -1));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldKeepsTheLoginScreen() {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etLoginAccount, "parent01");
		// With the password empty the screen refuses before any login starts: it shows a toast and
		// loggingIn stays false.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(login.loggingIn);

		type(login, R.id.etLoginPassword, "654321");
		login.findViewById(R.id.btnLogin).performClick();
		// The wrong password goes to the server. The test waits until loggingIn is false again,
		// then expects the error dialog, no next screen and no user.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !login.loggingIn;
			}
		}, "the refused login");
		assertTrue(login.dialog.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(app.user);
	}

	@Test
	public void aParentRegistersWithTheChildsCodeAndIsLoggedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvLoginRegister).performClick();
		Activity roles = Robolectric.buildActivity(WindowFindBackPwdOrRegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		roles.findViewById(R.id.tvWindowFirst).performClick();
		final RegisterInfoConfirmActivity confirm = Robolectric.buildActivity(RegisterInfoConfirmActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(confirm, R.id.etRegisterCode, "XS0104");
		confirm.findViewById(R.id.btnRegisterVerify).performClick();
		// Verifying the code is asynchronous; the student's block turning visible shows the server
		// accepted XS0104.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.findViewById(R.id.layoutRegisterWho).getVisibility() == View.VISIBLE;
			}
		}, "the code's student (710)");
		confirm.findViewById(R.id.btnRegisterNext).performClick();

		RegisterInfoParentActivity parent = Robolectric.buildActivity(RegisterInfoParentActivity.class,
				shadowOf(confirm).getNextStartedActivity()).setup().get();
		type(parent, R.id.etRegisterName, "张强");
		type(parent, R.id.etRegisterRelation, "爸爸");
		type(parent, R.id.etRegisterPhone, "13900000001");
		parent.findViewById(R.id.btnRegisterSendSms).performClick();
		// The SMS code is taken from StandInServer after the send button is pressed, so the test
		// types the code the server issued for that phone.
		type(parent, R.id.etRegisterSms, smsCodeFor("13900000001"));
		type(parent, R.id.etRegisterPassword, "abcdef");
		type(parent, R.id.etRegisterPasswordConfirm, "abcdef");
		parent.findViewById(R.id.btnRegisterSubmit).performClick();

		RegisterConsummationActivity done = Robolectric.buildActivity(RegisterConsummationActivity.class, started(parent))
				.setup().get();
		done.findViewById(R.id.btnGotoRegister).performClick();
		assertEquals(MainActivity.class.getName(), started(done).getComponent().getClassName());
		// Submitting finishes the parent form. The server's account record for the phone must hold
		// the typed name under xm and the uid the app is now logged in as.
		assertTrue(parent.isFinishing());
		JSONObject account = new JSONObject(StandInServer.user("13900000001"));
		assertEquals("张强", account.getString("xm"));
		assertEquals(account.getInt("uid"), app.user.getUserInfo().getUid());
	}

	@Test
	public void aPasswordResetBySmsCodeLetsTheNewPasswordLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tvLoginForgetPassword).performClick();
		Activity roles = Robolectric.buildActivity(WindowFindBackPwdOrRegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		roles.findViewById(R.id.tvWindowThird).performClick();
		RegisterInfoActivity2 retrieve = Robolectric.buildActivity(RegisterInfoActivity2.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(retrieve, R.id.etRegisterAccount, "student01");
		type(retrieve, R.id.etRegisterPhone, "13800000103");
		retrieve.findViewById(R.id.btnRegisterSendSms).performClick();
		type(retrieve, R.id.etRegisterSms, smsCodeFor("13800000103"));
		retrieve.findViewById(R.id.btnRegisterSubmit).performClick();

		final ModificationPasswordActivity reset = Robolectric.buildActivity(ModificationPasswordActivity.class,
				shadowOf(retrieve).getNextStartedActivity()).setup().get();
		type(reset, R.id.etPasswordNew, "abc12345");
		type(reset, R.id.etPasswordConfirm, "abc12345");
		reset.findViewById(R.id.tvTopBarRight).performClick();
		// The reset is confirmed through the dialog's confirm button, which is awaited until
		// visible before it is pressed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reset.alertDialog.findViewById(R.id.confirm_button).getVisibility() == View.VISIBLE;
			}
		}, "the reset confirmed (401)");
		reset.alertDialog.findViewById(R.id.confirm_button).performClick();
		assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());

		// A fresh login screen shows the server now accepts the new password for student01.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), logInThrough(again, "student01", "abc12345").getComponent().getClassName());
	}

	@Test
	public void logoutReturnsToTheLoginScreenWithTheLoginStateCleared() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, logInThrough(login, "teacher01", "123456"))
				.setup().get();
		main.findViewById(R.id.mainTabMine).performClick();
		// Running the main looper's pending tasks lets the Mine tab build its views before its
		// logout row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.mine_item_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mine_alert_logout_confirm).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(app.user);
		assertFalse(app.isLogged);
		// With a default of true, this fails if the is_logged flag were removed rather than set to
		// false.
		assertFalse(PrefUtils.getBoolean(app, "is_logged", true));
	}

	/** Types the account and password, presses login and waits for the screen it opens. */
	private Intent logInThrough(LoginActivity login, String account, String password) {
		type(login, R.id.etLoginAccount, account);
		type(login, R.id.etLoginPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		return started(login);
	}

	/**
	 * Polls StandInServer.lastSmsCode through waitFor, because the send request reaches the server
	 * asynchronously.
	 */
	private String smsCodeFor(final String phone) {
		return waitFor(new Callable<String>() {
			public String call() {
				return StandInServer.lastSmsCode(phone);
			}
		}, "the SMS code for " + phone);
	}

	/**
	 * Each read through the shadow takes the Intent off the queue, so two calls never return the
	 * same start.
	 */
	private Intent started(final Activity activity) {
		return waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		}, "the next screen of " + activity.getClass().getSimpleName());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void saveScreen(Activity activity, File file) throws Exception {
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so the PNG
		// has that size whatever screen is configured.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
