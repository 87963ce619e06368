/*
 * Drives the Mine tab screens through real logins and checks three things after each change: the
 * user record StandInServer holds, app.user, and the views shown. Every screen comes from open()
 * and is recorded in opened. When a screen was started for a result, its result is handed back by
 * hand through answer() or receiveResult. closeAll followed by restartApp stands for leaving and
 * reopening the app. goToBackground and the notification manager's shadow are used for the push
 * notification test.
 */
package cn.jallerio.xuemai.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BrowserActivity;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.LoginFailureDialogActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.ModificationPasswordActivity2;
import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * Mine. The profile (PersonalCenterActivity: nickname, sex, avatar), the password
 * (ModificationPasswordActivity2), the phone number (ModifyPhoneNumberActivity), message settings
 * (MessageSettingActivity) and feedback (FeedbackSuggestionActivity), reached from the main screen's Mine
 * tab, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineScreensTest extends ServiceTestSupport {

	/**
	 * Every screen controller created by open(), in opening order; closeAll and teardown destroy
	 * them from the end.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Each test is a fresh start of the app's process: no task tags left from an earlier one. */
	@Before
	public void freshTaskTable() {
		TaskManager.getInstance().clearTasks();
	}

	@After
	public void closeScreens() {
		// Destroys newest first, ignoring a RuntimeException so the remaining screens still get
		// destroyed.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
	}

	@Test
	public void nicknameSexAndAvatarReachTheServerAndShowAfterARestart() throws Exception {
		final PersonalCenterActivity profile = openProfile(openMine("parent01"));
		// A non-zero centre colour shows the default avatar image has been decoded into a bitmap
		// before any change.
		waitFor(() -> centreColour((ImageView) profile.findViewById(R.id.img_avatar)) != 0, "the default avatar, decoded, before any is chosen");

		profile.findViewById(R.id.layout_nickname).performClick();
		Intent nickRequest = shadowOf(profile).getNextStartedActivityForResult().intent;
		ModifyNickNameOrMobileNumber nickScreen = open(ModifyNickNameOrMobileNumber.class, nickRequest);
		// The nickname screen opens prefilled with the current nickname.
		assertEquals("小明妈妈", text(nickScreen, R.id.edit_input));
		((EditText) nickScreen.findViewById(R.id.edit_input)).setText("明明妈妈");
		nickScreen.findViewById(R.id.tvTopBarRight).performClick();
		// The nickname screen must be finishing; its result goes back to the profile, which then
		// sends the change.
		answer(profile, nickRequest, nickScreen);
		waitFor(() -> text(profile, R.id.nick_name).equals("明明妈妈"), "the new nickname on the profile");
		assertEquals("明明妈妈", stored("parent01").getString("nick"));

		profile.findViewById(R.id.layout_sex).performClick();
		Intent sexRequest = shadowOf(profile).getNextStartedActivityForResult().intent;
		ChooseSexActivity sexScreen = open(ChooseSexActivity.class, sexRequest);
		sexScreen.findViewById(R.id.choose_sex_male).performClick();
		sexScreen.findViewById(R.id.tvTopBarRight).performClick();
		answer(profile, sexRequest, sexScreen);
		waitFor(() -> text(profile, R.id.tv_sex).equals(profile.getString(R.string.boy)), "the new sex on the profile");
		// After choosing male, the stored xbm field is expected to be "1".
		assertEquals("1", stored("parent01").getString("xbm"));

		changeAvatar(profile, Color.GREEN, false);
		// The stored icon starts empty and becomes the id of the uploaded avatar.
		waitFor(() -> !stored("parent01").getString("icon").isEmpty(), "the new avatar on the server");
		JSONObject parent = stored("parent01");
		assertTrue(StandInServer.upload(parent.getString("icon")).length > 0);
		// Nickname and name are checked again, so the avatar update must not overwrite other
		// fields.
		assertEquals("明明妈妈", parent.getString("nick"));
		assertEquals("李华", parent.getString("xm"));

		// After a restart, nickname, sex and avatar are read back from the server and shown.
		closeAll();
		restartApp();
		final PersonalCenterActivity again = openProfile(openMine("parent01"));
		assertEquals("明明妈妈", text(again, R.id.nick_name));
		assertEquals(again.getString(R.string.male), text(again, R.id.tv_sex));
		waitFor(() -> centreColour((ImageView) again.findViewById(R.id.img_avatar)) == Color.GREEN, "the new avatar shown");
	}

	@Test
	public void aStudentsProfileShowsNotItsOwnNameAsItsSchool() throws Exception {
		PersonalCenterActivity profile = openProfile(openMine("student01"));
		assertEquals("李小明", text(profile, R.id.tv_realname));
		// The school line must either be hidden or show something other than the student's own
		// real name.
		assertFalse(profile.findViewById(R.id.layout_text).isShown() && text(profile, R.id.tv_text).equals("李小明"));
	}

	/**
	 * The profile screen is recreated while the camera runs; the photo result goes to the new
	 * instance and must still become the avatar.
	 */
	@Test
	public void aPhotoTakenWhileTheProfileWasRecreatedBecomesTheAvatar() throws Exception {
		changeAvatar(openProfile(openMine("parent01")), Color.BLUE, true);
		waitFor(() -> !stored("parent01").getString("icon").isEmpty(), "the new avatar on the server");
	}

	@Test
	public void anEmptyNicknameIsRefusedAndOneSentWithoutNetworkIsNotSaved() throws Exception {
		PersonalCenterActivity profile = openProfile(openMine("parent01"));
		profile.findViewById(R.id.layout_nickname).performClick();
		Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
		ModifyNickNameOrMobileNumber nickScreen = open(ModifyNickNameOrMobileNumber.class, request);
		// The clean button empties the field, and then three spaces are appended, so blank text is
		// refused just like empty text.
		nickScreen.findViewById(R.id.iv_clean).performClick();
		((EditText) nickScreen.findViewById(R.id.edit_input)).append("   ");
		nickScreen.findViewById(R.id.tvTopBarRight).performClick();
		assertEquals(nickScreen.getString(R.string.tip_enter_name), ShadowToast.getTextOfLatestToast());
		assertFalse(nickScreen.isFinishing());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the nickname is sent but must not be saved anywhere.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		type(nickScreen, R.id.edit_input, "新昵称");
		nickScreen.findViewById(R.id.tvTopBarRight).performClick();
		answer(profile, request, nickScreen);
		final String noNetwork = profile.getString(R.string.contact_modify_user_info_no_net);
		waitFor(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()), "the no-network answer (322)");
		// Screen, app.user and the server record all keep the old nickname.
		assertEquals("小明妈妈", text(profile, R.id.nick_name));
		assertEquals("小明妈妈", app.user.getPersonalInfo().getNickname());
		assertEquals("小明妈妈", stored("parent01").getString("nick"));
	}

	@Test
	public void aWrongOldPasswordIsRefusedAndTheRightOneChangesThePassword() throws Exception {
		MainActivity main = openMine("teacher01");
		main.findViewById(R.id.mine_item_password).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(ModificationPasswordActivity2.class.getName(), request.getComponent().getClassName());
		ModificationPasswordActivity2 screen = open(ModificationPasswordActivity2.class, request);
		// The account field is prefilled with the logged-in account.
		assertEquals("teacher01", text(screen, R.id.editAccount));

		// The test fills editNewPassword with the old password and editPassword with the new one;
		// a wrong old password here must be refused.
		type(screen, R.id.editNewPassword, "654321");
		type(screen, R.id.editPassword, "abcdef12");
		TextView show = (TextView) screen.findViewById(R.id.btnPasswordShow);
		assertEquals(screen.getString(R.string.password_show), show.getText().toString());
		// The show button toggles its own label between password_show and password_hide.
		show.performClick();
		assertEquals(screen.getString(R.string.password_hide), show.getText().toString());
		screen.findViewById(R.id.tvTopBarRight).performClick();
		assertEquals(screen.getString(R.string.old_password_wrong), ShadowToast.getTextOfLatestToast());
		// PASSWORD, from the base class, is the stored value left unchanged after the refusal.
		assertEquals(PASSWORD, stored("teacher01").getString("password"));

		// With the correct old password, the change goes through and the app logs out to the login
		// screen.
		type(screen, R.id.editNewPassword, "123456");
		screen.findViewById(R.id.tvTopBarRight).performClick();
		Intent login = startedBy(screen);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The server stores the MD5 of the new password, and app.user is cleared.
		assertEquals(Md5Util.md5("abcdef12"), stored("teacher01").getString("password"));
		assertNull(app.user);

		closeAll();
		// Logging in with the new password must lead to the main screen.
		assertEquals(MainActivity.class.getName(), logInThrough("teacher01", "abcdef12").getComponent().getClassName());
	}

	@Test
	public void aPhoneNumberChangesOnlyWithTheRightSmsCodeAndThenLogsInAgain() throws Exception {
		PersonalCenterActivity profile = openProfile(openMine("parent01"));
		profile.findViewById(R.id.layout_phone).performClick();
		final ModifyPhoneNumberActivity phone = open(ModifyPhoneNumberActivity.class, shadowOf(profile).getNextStartedActivity());
		type(phone, R.id.edit_phone, "13900000002");
		phone.findViewById(R.id.next_verifi).performClick();
		// The SMS code the server sent to the new number, once it exists.
		String code = waitFor(() -> StandInServer.lastSmsCode("13900000002"), "the SMS code");
		waitFor(() -> !phone.sendCodeButton.isEnabled(), "the code sent (404)");

		// The wrong code is picked so it always differs from the real one: if the real code is
		// 000000, 111111 is used instead.
		type(phone, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		phone.findViewById(R.id.tvTopBarRight).performClick();
		// The progress dialog closing marks the server's answer; the number stays unchanged and
		// the session remains.
		waitFor(() -> !phone.progressDialog.isShowing(), "the wrong code refused (405)");
		assertEquals("13800000102", stored("parent01").getString("sjhm"));
		assertTrue(app.isLogged);

		type(phone, R.id.edit_code, code);
		phone.findViewById(R.id.tvTopBarRight).performClick();
		// Returns null until the next intent started for a result is LoginFailureDialogActivity;
		// any other started intent is used up and skipped.
		Intent notice = waitFor(() -> {
			IntentForResult started = shadowOf(phone).getNextStartedActivityForResult();
			return started == null || !started.intent.getComponent().getClassName().equals(LoginFailureDialogActivity.class.getName())
					? null : started.intent;
		}, "the changed-number notice (405)");
		assertEquals("13900000002", stored("parent01").getString("sjhm"));
		LoginFailureDialogActivity dialog = open(LoginFailureDialogActivity.class, notice);
		dialog.findViewById(R.id.btnLoginFailureConfirm).performClick();
		// Confirming the notice and passing its result back makes the phone screen open login and
		// finish.
		shadowOf(phone).receiveResult(notice, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
		assertTrue(phone.isFinishing());
		assertNull(app.user);
		closeAll();
		logInThrough("parent01", "123456");
		// Logging in again must load the new number into app.user.
		assertEquals("13900000002", app.user.getPersonalInfo().getCellphone());
	}

	/**
	 * With single chat notifications switched off in settings, only the group chat message gets a
	 * chat notification, while notices still do. Tapping a notice's notification opens
	 * MainActivity, and an app notice delivered there opens BrowserActivity.
	 */
	@Test
	public void aSwitchedOffSingleChatSettingStopsItsNotificationButNotTheGroupChatsOrNoticesAndAnAppNoticeOpensItsApp() throws Exception {
		MainActivity main = openMine("parent01");
		// The socket must be logged in before any push can arrive.
		waitFor(() -> app.authenticated, "the socket's login");
		main.findViewById(R.id.mine_item_setting).performClick();
		MessageSettingActivity settings = open(MessageSettingActivity.class, shadowOf(main).getNextStartedActivity());
		settings.findViewById(R.id.layout_alonechat).performClick();
		assertFalse(((CompoundButton) settings.findViewById(R.id.tb_alonechat)).isChecked());
		// The switch is also saved in the database under uid 102.
		assertFalse(DatabaseManager.getInstance(app).findDeployById(102).isAloneChat());
		settings.findViewById(R.id.back).performClick();

		// In the background, received messages are shown as notifications.
		goToBackground();
		final int single = StandInServer.sendChat(101, 0, 102, "单聊消息");
		// sendChat returns the message's ccid, used to see that the single chat message was stored
		// even without a notification.
		waitFor(() -> app.database.findChatConversionInfoByCcid(single) != null, "the single chat message received");
		StandInServer.sendChat(101, 1, 201, "群聊消息");
		// the socket's pushes are handled one after the other: once the group chat's notification is there,
		// one for the single chat would be too
		waitFor(() -> chatNotifications() > 0, "the group chat's notification");
		assertEquals(1, chatNotifications());

		StandInServer.pushNotice(102, 2, "运动会", "周五上午八点在操场集合");
		Notification notice = waitFor(() -> notification("运动会"), "the notice's notification");
		// The PendingIntent's saved intent opens MainActivity with the Notice as a serializable
		// extra.
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("运动会", ((Notice) tap.getSerializableExtra("Notice")).getNoticeInfo().getTitle());

		// a notice that opens the web app 作业 (3): its tap, handed to the main screen, opens the app's page
		StandInServer.pushNotice(102, 2, "新作业", "数学练习第三页", 3);
		Intent appTap = shadowOf(waitFor(() -> notification("新作业"), "the app notice's notification").contentIntent).getSavedIntent();
		// The tap's intent is delivered to the running main screen through its controller, as
		// onNewIntent.
		for (ActivityController<?> screen : opened) {
			if (screen.get() == main) {
				screen.newIntent(appTap);
			}
		}
		// The main screen answers by starting BrowserActivity with the page address in the Url
		// extra.
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.campus.example/app/3", page.getStringExtra("Url"));
	}

	private Notification notification(String title) {
		// Returns the first posted notification whose title matches; a missing title becomes the
		// string "null" and never matches.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Sending empty feedback is refused; sending text finishes the screen and stores one record
	 * with the sender's uid.
	 */
	@Test
	public void feedbackReachesTheServer() throws Exception {
		MainActivity main = openMine("parent01");
		main.findViewById(R.id.mine_item_feedback).performClick();
		final FeedbackSuggestionActivity feedback = open(FeedbackSuggestionActivity.class,
				shadowOf(main).getNextStartedActivity());
		feedback.findViewById(R.id.tvTopBarRight).performClick();
		assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.feedback_content, "希望增加作业提醒");
		feedback.findViewById(R.id.tvTopBarRight).performClick();
		waitFor(() -> feedback.isFinishing(), "the feedback sent (999)");
		assertEquals(feedback.getString(R.string.jobbar_publish_job_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandInServer.feedback().size());
		JSONObject stored = new JSONObject(StandInServer.feedback().get(0));
		assertEquals(102, stored.getInt("uid"));
		assertEquals("希望增加作业提醒", stored.getString("content"));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logs in on the login screen and opens the main screen's Mine tab. */
	private MainActivity openMine(String account) {
		// Every account here logs in with 123456; the main screen is built from the login's
		// intent.
		MainActivity main = open(MainActivity.class, logInThrough(account, "123456"));
		main.findViewById(R.id.mainTabMine).performClick();
		idle();
		return main;
	}

	/** Types the account and password on a new login screen, presses login and answers the screen it opens. */
	private Intent logInThrough(String account, String password) {
		LoginActivity login = open(LoginActivity.class, null);
		// Each call removes one started intent, so the next one is from the login button.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before this login
		}
		type(login, R.id.etLoginAccount, account);
		type(login, R.id.etLoginPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// startedBy waits, since the login answer comes asynchronously.
		Intent next = startedBy(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private PersonalCenterActivity openProfile(MainActivity main) {
		main.findViewById(R.id.mine_item_personal_center).performClick();
		// The profile screen is started by the click with a plain start, so its intent is read at
		// once.
		return open(PersonalCenterActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The avatar row, "take a photo", the camera's picture, the crop app's square: the new avatar.
	 * recreated: the system destroys and recreates the profile while the camera runs.
	 */
	private void changeAvatar(PersonalCenterActivity profile, int colour, boolean recreated) throws Exception {
		// layout_password is the row clicked to open the picture source choice; its first entry
		// starts the camera.
		profile.findViewById(R.id.layout_password).performClick();
		Activity choice = open(WindowFindBackPwdOrRegisterActivity.class, shadowOf(profile).getNextStartedActivity());
		choice.findViewById(R.id.tvWindowFirst).performClick();

		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A 120x90 camera picture is written to the file the camera intent names.
		writePicture(camera.getParcelableExtra("output"), colour, 120, 90);
		for (ActivityController<?> screen : opened) {
			if (recreated && screen.get() == profile) {
				// With recreated set, the profile is replaced by the recreated instance, which
				// receives the camera result.
				profile = (PersonalCenterActivity) screen.recreate().get();
			}
		}
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step's output is a 60x60 picture of the same colour, which becomes the avatar.
		writePicture(crop.getParcelableExtra("output"), colour, 60, 60);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	private static void writePicture(Uri target, int colour, int width, int height) throws Exception {
		// The picture is filled with one colour and saved as PNG to the Uri's path, so the Uri has
		// to point to a file path.
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		FileOutputStream out = new FileOutputStream(new File(target.getPath()));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The colour at the middle of the picture the view shows, or 0. */
	private static int centreColour(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return 0;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// The middle pixel of the bitmap, so a 60x60 bitmap is read at (30, 30).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** A screen opened for a result closed: its answer goes back to the screen that asked. */
	private static void answer(Activity asker, Intent request, Activity answered) {
		// The answered screen must be finishing; its code and intent go back to the asker for that
		// exact request.
		assertTrue(answered.isFinishing());
		shadowOf(asker).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	/** The user leaves the app: Android no longer reports its process in the foreground. */
	private void goToBackground() {
		// The app's only listed process is marked IMPORTANCE_CACHED, so the app is not reported in
		// the foreground.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	/** The notifications shown for new chat messages. */
	private int chatNotifications() {
		int count = 0;
		// A notification counts as a chat notification when its text equals the single new-message
		// text or ends with the unread-count suffix.
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (text != null && (text.toString().equals("您收到了一条新消息") || text.toString().endsWith("条未读消息"))) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject stored(String account) throws Exception {
		// The user record the server holds for the account, parsed from its JSON string.
		return new JSONObject(StandInServer.user(account));
	}

	private Intent startedBy(final Activity activity) {
		// Waits until the activity has started a screen and returns that intent.
		return waitFor(() -> shadowOf(activity).getNextStartedActivity(),
				"the next screen of " + activity.getClass().getSimpleName());
	}

	private void closeAll() {
		// Destroys newest first and clears the list, so teardown has nothing left to destroy.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).destroy();
		}
		opened.clear();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen to resumed; the controller is kept for recreate, newIntent and
		// teardown.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every task already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
