/*
 * Drives the contacts, friends, student-binding and QR-code screens end to end under Robolectric.
 * Each test signs in through the real login screen, builds screens with open, and follows the
 * intent each tap starts with next. It then checks the shown rows, toasts, and the friend state
 * StandInServer holds. Rows are read through the adapter, not the laid-out children, so rows below
 * the screen still count. Screens opened in a test are destroyed newest first by closeScreens
 * after it, and also when switchTo changes account.
 */
package cn.jallerio.xuemai.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.fragment.me.BindStudentActivity;
import cn.jallerio.xuemai.fragment.me.BindStudentParentActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.fragment.me.StudentInfoDetailActivity;
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.view.addressbook.SideBar;
import cn.jallerio.xuemai.view.scancode.LoginCaptureActivity;

/**
 * Contacts by role (the contacts page's shortcuts and the lists they open), friends
 * (search, request, accept, delete), binding a student by code, and my QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends ServiceTestSupport {

	/**
	 * Controllers of the screens built by open and scan, in build order. closeScreens destroys
	 * them and empties the list.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();

	// ---------------------------------------------------------------- contacts by role

	@Test
	public void teacherShortcutListsClassesAndTheirStudents() {
		signIn("teacher01");
		ClassStudentFragment contacts = contacts();
		// A teacher must see only the class shortcut out of the four role items.
		assertShortcuts(contacts, R.id.headerItmeClassGrade);

		MyClassGradeActivity classes = open(click(contacts, R.id.headerItmeClassGrade));
		waitRow(classes.listView, "三年级(1)班");
		// Idling lets the list finish layout, so the header and footer heights checked next are
		// final.
		idleFrames();
		ListView rows = classes.listView;
		assertEquals("the pull header is hidden", 0, rows.getChildAt(0).getHeight());
		assertEquals("the load-more footer is hidden", 0, rows.getChildAt(rows.getChildCount() - 1).getHeight());
		// Row 0 is the first class after the headers. Its intent must open the class's students
		// with Uid 11.
		Intent students = clickRow(classes, classes.listView, 0);
		assertEquals(ClassStudentActivity.class.getName(), students.getComponent().getClassName());
		assertEquals(11, students.getIntExtra("Uid", -1));

		ClassStudentActivity list = open(students);
		waitRow(list.listView, "小明");
		waitRow(list.listView, "张小红");

		// Tapping a student opens an options window. Its second entry leads to that student's
		// parents.
		WindowFindBackPwdOrRegisterActivity options = open(clickRow(list, list.listView, 0));
		options.findViewById(R.id.tvWindowSecond).performClick();
		StudentParentActivity parents = open(next(list, "the student's parents"));
		waitRow(parents.listView, "李华");
		parents.findViewById(R.id.bottom_layout).performClick();
		// The parents screen's bottom layout starts a dial intent rather than a screen of the app.
		assertEquals("the service line's dialer", Intent.ACTION_DIAL, next(parents, "the dialer").getAction());
	}

	@Test
	public void studentShortcutsListParentsAndTeachers() {
		signIn("student01");
		ClassStudentFragment contacts = contacts();
		// A student must see exactly the parent and teacher shortcuts. Both lists are then opened
		// from the same contacts page.
		assertShortcuts(contacts, R.id.headerItmeParent, R.id.headerItmeTeacher);

		MyParentActivity parents = open(click(contacts, R.id.headerItmeParent));
		waitRow(parents.listView, "李华");
		MyTeacherActivity teachers = open(click(contacts, R.id.headerItmeTeacher));
		waitRow(teachers.listView, "王老师");
	}

	@Test
	public void parentShortcutListsChildrenAndTheirTeachers() {
		signIn("parent01");
		ClassStudentFragment contacts = contacts();
		assertShortcuts(contacts, R.id.headerItmeBindStudent);

		MyBindStudentActivity children = open(click(contacts, R.id.headerItmeBindStudent));
		waitRow(children.listView, "李小明");
		WindowFindBackPwdOrRegisterActivity options = open(clickRow(children, children.listView, 0));
		TextView teachersOption = (TextView) options.findViewById(R.id.tvWindowSecond);
		// For a parent's child, the options window's second entry must read 查看老师.
		assertEquals("查看老师", teachersOption.getText().toString());
		teachersOption.performClick();
		Intent teachersOfChild = next(children, "the child's teachers");
		assertEquals(StudentTeacherActivity.class.getName(), teachersOfChild.getComponent().getClassName());
		// The child's teachers are asked for with the child's Uid, 103.
		assertEquals(103, teachersOfChild.getIntExtra("Uid", -1));
		StudentTeacherActivity teachers = open(teachersOfChild);
		waitRow(teachers.listView, "王老师");
	}

	/** A short screen: the shortcut rows fill it and the friends lie below. */
	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void touchingALetterShowsTheFriendsOfThatLetter() {
		signIn("parent01");
		ClassStudentFragment contacts = contacts();
		waitRow(contacts.listView, "王老师");
		idleFrames();
		// With this screen height the shortcut rows push the first friend below the list's bottom.
		assertFalse(friendRowShown(contacts.listView));

		SideBar letters = (SideBar) contacts.getView().findViewById(R.id.listSideBar);
		// Despite its name, w is a y value: the middle of the 23rd of 27 equal slots along the
		// side bar. For example, a height of 270 gives 270 × 22.5 / 27 = 225.
		float w = letters.getHeight() * (22 + 0.5f) / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w, 0));
		idleFrames();
		// The hint shows the letter under the touch, and the list must have scrolled that letter's
		// friend fully into view.
		assertEquals("W", ((TextView) contacts.getView().findViewById(R.id.listSideBarHintTV)).getText().toString());
		assertTrue(friendRowShown(contacts.listView));
	}

	/** Whether the first friend's row (王老师, under W) is wholly on the screen. */
	private static boolean friendRowShown(ListView list) {
		// The first friend is adapter position getHeaderViewsCount(). Subtracting the first
		// visible position gives its child index, and getChildAt returns null when that index is
		// out of range.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		return row != null && row.getTop() >= 0 && row.getBottom() <= list.getHeight()
				&& text(row).contains("王老师");
	}

	// ---------------------------------------------------------------- friends

	@Test
	public void aFriendRequestIsListedForTheOtherAcceptedAndBothListsHoldEachOther() {
		signIn("parent01");
		AddFriendActivity add = addFriend();
		add.searchEdit.performClick();
		SearchFriendsActivity search = open(next(add, "search screen"));
		search.searchInput.setText("student01");
		search.searchLayout.performClick();
		Activity profile = open(next(search, "the found user's profile"));
		assertEquals(PersonalInfomationActivity.class, profile.getClass());
		// The search must start exactly one screen, the profile, so nothing else may be left in
		// the started queue.
		assertNull("one profile opens, not one more for the add-friend screen below",
				shadowOf(search).getNextStartedActivity());
		View addButton = profile.findViewById(R.id.btnAddFriend);
		// The button is checked only once it turns visible. Clicking earlier would hit a hidden
		// view.
		waitFor(() -> addButton.getVisibility() == View.VISIBLE, "the add-friend button");
		addButton.performClick();
		// The profile finishing marks the request as answered. After that the custom toast and
		// exactly one stored request confirm it was sent.
		waitFor(profile::isFinishing, "102 sent");
		assertEquals("好友请求已发送", latestCustomToast());
		assertEquals(1, StandInServer.friendRequests().size());

		// switchTo restarts the app and clears pending tasks, so the student's screens start from
		// nothing.
		switchTo("student01");
		ClassStudentFragment studentContacts = contacts();
		TextView badge = (TextView) studentContacts.getActivity().findViewById(R.id.mainTabContactBadge);
		FriendRequetActivity requests = open(click(studentContacts, R.id.headerItmeFriendRequest));
		waitRow(requests.listView, "小明妈妈");
		// The main screen's contacts badge must show while a request is waiting.
		waitFor(() -> badge.getVisibility() == View.VISIBLE, "the friend-request badge");
		View row = row(requests.listView, 0);
		// The row's button accepts the request. Friendship must then hold in both directions, and
		// the badge must disappear.
		row.findViewById(R.id.message_list_item_button).performClick();
		waitFor(() -> StandInServer.friends(103).contains(102), "104 accepted");
		waitFor(() -> badge.getVisibility() == View.GONE, "the answered request's badge gone");
		assertTrue(StandInServer.friends(102).contains(103));
		// A newly built contacts page must list the new friend.
		waitRow(contacts().listView, "小明妈妈");

		switchTo("parent01");
		ClassStudentFragment parentContacts = contacts();
		// The parent's list must now hold the student as well as the existing friend.
		waitRow(parentContacts.listView, "小明");
		waitRow(parentContacts.listView, "王老师");
	}

	@Test
	public void aSearchForAnUnknownAccountSaysSo() {
		signIn("parent01");
		AddFriendActivity add = addFriend();
		add.searchEdit.performClick();
		SearchFriendsActivity search = open(next(add, "search screen"));
		search.searchInput.setText("nobody");
		search.searchLayout.performClick();
		waitFor(() -> "未找到相关用户".equals(latestCustomToast()), "the search screen's not-found toast");
		// A failed search must not open any profile.
		assertNull(shadowOf(search).getNextStartedActivity());

		// Closing screens and resetting toasts makes sure the second not-found toast comes from
		// the add-friend screen, not the search screen.
		closeScreens();
		ShadowToast.reset();
		add = addFriend();
		// The scanned text's account part, after "0:", is put into the search field and searched
		// at once.
		scan(add, R.id.scan_ly, "0:nobody2");
		assertEquals("nobody2", add.searchEdit.getText().toString());
		waitFor(() -> "未找到相关用户".equals(latestCustomToast()), "the add-friend screen's not-found toast");
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void deletingAFriendRemovesItOnBothSides() {
		signIn("parent01");
		ClassStudentFragment contacts = contacts();
		waitRow(contacts.listView, "王老师");
		reply(101); // the main screen and the contacts page each fetch the friends, and store them anew:
		reply(101); // the profile's friend check reads them once both have
		// Adapter item 0 is the friend waited for above.
		Friend teacher = (Friend) contacts.adapter.getItem(0);
		Intent intent = new Intent(app, PersonalInfomationActivity.class).putExtra("IsFromChat", true)
				.putExtra("User", teacher.getUser());
		Activity profile = open(intent);
		View menu = profile.findViewById(R.id.ivRightImage);
		waitFor(() -> menu.getVisibility() == View.VISIBLE, "the friend's menu");
		menu.performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// The popup entry with this id, followed by the dialog's OK, performs the deletion.
		popup.findViewById(R.id.tvTopRightMenuComplain).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textOk).performClick();
		waitFor(profile::isFinishing, "103 answered");
		assertEquals("删除成功", latestCustomToast());

		// Both users must lose each other on the server.
		assertFalse(StandInServer.friends(102).contains(101));
		assertFalse(StandInServer.friends(101).contains(102));
		closeScreens();
		// Clearing replies means only replies from the new contacts page are counted by the wait
		// below.
		replies.clear();
		ClassStudentFragment after = contacts();
		waitFor(() -> replies.stream().filter(m -> m != null && m.getCode() == -101).count() >= 2,
				"the contacts page read again after the server's list");
		// Idling runs the list refresh posted after those replies. Only then can the empty list be
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), rows(after.listView));
	}

	// ---------------------------------------------------------------- binding a student

	@Test
	public void aParentBindsAStudentByCodeSeesItsParentsAndUnbindsIt() {
		signIn("parent01");
		// The Activity extra of 1 sets this screen up so its top-bar button scans a student code.
		MyBindStudentActivity children = open(new Intent(app, MyBindStudentActivity.class).putExtra("Activity", 1));
		waitRow(children.listView, "李小明");
		// A valid code must lead to the bind screen, filled with that student's name.
		scan(children, R.id.tvTopBarRight, "XS0104");
		BindStudentActivity bind = open(next(children, "710 -> bind screen"));
		assertEquals("张小红", ((TextView) bind.findViewById(R.id.bind_student_name)).getText().toString());
		((EditText) bind.findViewById(R.id.bind_student_relation)).setText("爸爸");
		bind.findViewById(R.id.bind_student_submit).performClick();
		waitFor(bind::isFinishing, "700 answered");
		// This result uses a system toast, so it is read with getTextOfLatestToast and not through
		// the custom toast view.
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		waitRow(children.listView, "张小红");
		// The new child's row index is found by its text, because its place in the list is not
		// fixed.
		int index = rows(children.listView).indexOf(rowText(children.listView, "张小红"));
		Intent detail = clickRow(children, children.listView, index);
		assertEquals(StudentInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity student = open(detail);
		student.findViewById(R.id.layout_bind_parent).performClick();
		Intent parentsIntent = next(student, "the student's parents");
		assertEquals(BindStudentParentActivity.class.getName(), parentsIntent.getComponent().getClassName());
		// The bound student's Uid, 104, is passed on to its parents screen.
		assertEquals(104, parentsIntent.getIntExtra("Uid", -1));
		Activity parents = open(parentsIntent);
		ListView parentList = (ListView) parents.findViewById(R.id.coming_event_lv);
		waitRow(parentList, "爸爸");
		// The row holding the relation just entered must also name the parent.
		assertTrue(rowText(parentList, "爸爸").contains("李华"));

		// Opening the same row again gives the detail screen, whose delete layout unbinds the
		// student.
		Activity again = open(clickRow(children, children.listView, index));
		again.findViewById(R.id.layout_delete).performClick();
		waitFor(again::isFinishing, "701 answered");
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongCodeOrNoRelationBindsNothing() {
		signIn("parent01");
		MyBindStudentActivity children = open(new Intent(app, MyBindStudentActivity.class).putExtra("Activity", 1));
		scan(children, R.id.tvTopBarRight, "XS9999");
		// A wrong code must show the error dialog and start no screen.
		waitFor(() -> children.alertDialog != null && children.alertDialog.isShowing()
				&& "二维码信息有误".equals(dialogContent(children.alertDialog)), "710 refused");
		assertNull(shadowOf(children).getNextStartedActivity());

		scan(children, R.id.tvTopBarRight, "XS0104");
		BindStudentActivity bind = open(next(children, "710 -> bind screen"));
		bind.findViewById(R.id.bind_student_submit).performClick();
		// Submitting without a relation must only show the relation hint and keep the bind screen
		// open.
		assertEquals(bind.getString(R.string.contacts_relation_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
	}

	// ---------------------------------------------------------------- my QR code

	@Test
	public void myQrCodeDecodesBackToMyAccount() {
		signIn("parent01");
		AddFriendActivity add = addFriend();
		add.myQrCodeLayout.performClick();
		MyQrCodeActivity mine = open(next(add, "my QR code"));
		// The bitmap drawn on the QR screen is scanned back below, so encoding and decoding are
		// tested together.
		Bitmap code = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.my_qr_code_image)).getDrawable()).getBitmap();

		Intent result = scan(add, R.id.scan_ly, code);
		// The raw scan result is "0:" followed by the account. The search field gets only the
		// account.
		assertEquals("0:parent01", result.getStringExtra("SCAN_RESULT"));
		assertEquals("parent01", add.searchEdit.getText().toString());
		// Finding your own account opens the personal center instead of a profile.
		Intent me = next(add, "100 for my own account");
		assertEquals(PersonalCenterActivity.class.getName(), me.getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/** Each test is a fresh start of the app: no request of an earlier one is still pending. */
	@Before
	public void freshTasks() {
		// Clears tasks queued by TaskManager so none can answer into this test.
		TaskManager.getInstance().clearTasks();
	}

	@After
	public void closeScreens() {
		// The list is copied and emptied before the loop, so screens added while tearing down are
		// not destroyed twice. Reversing destroys the newest screen first, before the screen that
		// opened it.
		List<ActivityController<?>> open = new ArrayList<>(screens);
		Collections.reverse(open);
		screens.clear();
		for (ActivityController<?> screen : open) {
			try {
				// A controller already destroyed throws here, and that throw is ignored.
				screen.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	/** Logs in through the login screen: 300, 320 (the profile with the role), 330. */
	private void signIn(String account) {
		// next returns the oldest pending start, so any left over would be taken for the login's
		// main screen.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// screens started before this login are not the login's
		}
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.etLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// Only the intent is checked. The main screen is not built here, and the login screen is
		// destroyed straight after.
		Intent main = next(login, "login of " + account);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	private static void idleFrames() {
		// Runs main-looper tasks that fall due within the next 100 ms of the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void switchTo(String account) {
		// The order matters: close screens, restart the app, drop pending tasks, and only then
		// sign in.
		closeScreens();
		restartApp();
		freshTasks();
		signIn(account);
	}

	/** The contacts page: the chat tab of the main screen, its second page. */
	private ClassStudentFragment contacts() {
		MainActivity main = open(MainActivity.class);
		// Idling after each tab click lets the fragment transactions commit before the next
		// lookup.
		main.findViewById(R.id.mainTabChat).performClick();
		idleFrames();
		main.findViewById(R.id.tab_contact).performClick();
		idleFrames();
		// The fragment is found by its simple class name used as the tag, and its view must
		// actually be shown.
		ClassStudentFragment fragment = (ClassStudentFragment) main.getSupportFragmentManager()
				.findFragmentByTag(ClassStudentFragment.class.getSimpleName());
		assertTrue("the contacts page is shown", fragment.getView().isShown());
		return fragment;
	}

	/** The add-friend screen: the chat tab's "+" and its popup's 添加好友. */
	private AddFriendActivity addFriend() {
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.mainTabChat).performClick();
		main.findViewById(R.id.ivRightImage).performClick();
		// The popup is read from the latest one the app shadow recorded.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tvTopRightMenuAddFriend).performClick();
		return open(next(main, "the add-friend screen"));
	}

	private void assertShortcuts(ClassStudentFragment contacts, int... shown) {
		int[] roleItems = {R.id.headerItmeParent, R.id.headerItmeTeacher, R.id.headerItmeBindStudent,
				R.id.headerItmeClassGrade};
		// Each of the four role items must be visible exactly when it is listed in shown. For
		// example, shown = {headerItmeClassGrade} requires that one visible and the other three
		// not. A failure names the item's resource entry.
		for (int item : roleItems) {
			boolean expected = false;
			for (int s : shown) {
				expected |= s == item;
			}
			assertEquals(contacts.getResources().getResourceEntryName(item), expected,
					contacts.getView().findViewById(item).getVisibility() == View.VISIBLE);
		}
	}

	private Intent click(ClassStudentFragment contacts, int item) {
		contacts.getView().findViewById(item).performClick();
		// Returns the intent the shortcut started, waited for on the fragment's activity.
		return next(contacts.getActivity(), "shortcut " + contacts.getResources().getResourceEntryName(item));
	}

	private <T extends Activity> T open(Class<T> type) {
		return open(new Intent(app, type));
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Intent intent) {
		try {
			// The activity class comes from the intent's component, so the intent must name one
			// explicitly.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup drives the screen through create, start and resume. The controller is kept for
			// closeScreens.
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			screens.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Intent next(Activity activity, String what) {
		// Waits for the activity to start another screen and returns that intent.
		return waitFor(() -> shadowOf(activity).getNextStartedActivity(), what);
	}

	/** Scans a QR code holding the text through the stand-in camera, for a screen that asked for it. */
	private Intent scan(Activity screen, int scanButton, String text) {
		// Encodes the text into a 300×300 QR bitmap, then scans it like any other picture.
		return scan(screen, scanButton, AddFriendActivity.createQrBitmap(text, 300, 300));
	}

	/** Taps the scan button and films the picture with the stand-in camera; answers the camera's result. */
	private Intent scan(Activity screen, int scanButton, Bitmap picture) {
		screen.findViewById(scanButton).performClick();
		// The scan is started for a result. The same start also sits in the plain started list,
		// and it is taken off there so a later next does not return it.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		// The camera screen is built with the picture as an extra. Its result code and intent are
		// then handed back to the waiting screen.
		ActivityController<LoginCaptureActivity> camera = Robolectric.buildActivity(LoginCaptureActivity.class,
				new Intent(scan).putExtra(LoginCaptureActivity.EXTRA_BITMAP, picture)).setup();
		screens.add(camera);
		Intent result = shadowOf(camera.get()).getResultIntent();
		shadowOf(screen).receiveResult(scan, shadowOf(camera.get()).getResultCode(), result);
		return result;
	}

	private static String dialogContent(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
	}

	private static String latestCustomToast() {
		// Returns null when there is no toast or the toast has no custom view.
		if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** The text of a list row (its adapter position, headers left out). */
	private static View row(ListView list, int index) {
		// Skips the headers. getView with a null convertView builds a fresh row, even for a row
		// that is off screen.
		int position = list.getHeaderViewsCount() + index;
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// The count leaves out headers and footers, and a null adapter gives no rows. For example,
		// 7 items with 1 header and 1 footer give 5 rows.
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(row(list, i)));
		}
		return texts;
	}

	/**
	 * Returns the first row whose text contains part, or null.
	 */
	private static String rowText(ListView list, String part) {
		for (String row : rows(list)) {
			if (row.contains(part)) {
				return row;
			}
		}
		return null;
	}

	private void waitRow(ListView list, String part) {
		try {
			// On timeout the failure message is extended with the rows present at that moment.
			waitFor(() -> rowText(list, part), "a row with " + part);
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; rows: " + rows(list));
		}
	}

	/** Taps a row as the user would and answers the screen it opened. */
	private Intent clickRow(Activity screen, ListView list, int index) {
		int position = list.getHeaderViewsCount() + index;
		// Clicks the same adapter position and id that a real tap on that row would pass.
		list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
		return next(screen, "the screen of row " + index);
	}

	private static String text(View view) {
		StringBuilder text = new StringBuilder();
		// Visibility is checked only on the TextView itself, so text inside a hidden group still
		// counts. Each text is followed by a space, and children are visited depth first.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			text.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				text.append(text(group.getChildAt(i)));
			}
		}
		return text.toString();
	}
}
