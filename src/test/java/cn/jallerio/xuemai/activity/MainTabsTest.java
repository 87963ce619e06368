package cn.jallerio.xuemai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.home.DetailTextOrHtmlActivity;
import cn.jallerio.xuemai.fragment.me.AboutActivity;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * The main screen after login and its tabs (home with banners and notices, chat, app centre with
 * banners and web apps, dynamics, mine), against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends ServiceTestSupport {

	private final List<ActivityController<?>> opened = new ArrayList<>();
	private ActivityController<MainActivity> main;

	/** Each test starts the app afresh: no tasks left from an earlier test's app (its statics outlive it here). */
	@Before
	public void freshTasks() {
		TaskManager.getInstance().clearTasks();
	}

	@After
	public void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			if (!opened.get(i).get().isDestroyed()) {
				opened.get(i).destroy();
			}
		}
		opened.clear();
	}

	@Test
	public void afterLoginEachTabOpensWithItsContent() {
		MainActivity m = logInToMain("parent01");

		View home = m.findViewById(R.id.home_notice_layout);
		waitFor(() -> shows(home, "开学通知"), "the seed notice on home");
		ViewGroup homeBanners = (ViewGroup) m.findViewById(R.id.home_banner_flipper);
		waitFor(() -> homeBanners.getChildCount() == 2, "the two home banners");

		m.findViewById(R.id.mainTabChat).performClick();
		idle();
		assertEquals("消息", title(m));
		assertEquals("添加", ((TextView) m.findViewById(R.id.ivRightImage)).getText().toString());
		waitFor(() -> shows(m.findViewById(R.id.fragmentContent), "王老师"), "the teacher among the contacts");

		m.findViewById(R.id.mainTabFriend).performClick();
		idle();
		GridView grid = (GridView) m.findViewById(R.id.poster_grid_info);
		waitFor(() -> shows(grid, "成绩查询") && shows(grid, "课程表") && shows(grid, "作业"), "the parent's three apps");
		ViewGroup centreBanners = (ViewGroup) m.findViewById(R.id.banner_flipper);
		waitFor(() -> centreBanners.getChildCount() == 1, "the app centre's banner");

		m.findViewById(R.id.mainTabDynamic).performClick();
		idle();
		assertEquals("动态", title(m));
		assertTrue(shows(m.getSupportFragmentManager().findFragmentByTag("DynamicFragment").getView(), "李华"));

		m.findViewById(R.id.mainTabMine).performClick();
		idle();
		assertEquals("我的", title(m));
		assertEquals("李华", ((TextView) m.findViewById(R.id.user_name)).getText().toString());
		m.findViewById(R.id.mine_item_about).performClick();
		Activity about = open(AboutActivity.class, shadowOf(m).getNextStartedActivity());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		ViewGroup tabs = (ViewGroup) main.recreate().get().findViewById(R.id.fragmentContent); // the phone turned
		idle();
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals("one tab shown after the screen turns", 1, shown);
	}

	@Test
	public void theAppGridListsTheSeededAppsAndAReorderSurvivesARestart() {
		MainActivity m = logInToMain("parent01");
		m.findViewById(R.id.mainTabFriend).performClick();
		GridView grid = appGrid(m);
		List<String> before = appNames(grid);
		assertEquals(3, before.size());
		assertTrue(before.containsAll(Arrays.asList("成绩查询", "课程表", "作业")));

		drag(grid, 0, 2);
		List<String> moved = new ArrayList<>(before);
		moved.add(2, moved.remove(0));
		assertEquals(moved, appNames(grid));

		closeScreens();
		restartApp();
		TaskManager.getInstance().clearTasks(); // a new process: nothing left of the old one's tasks
		m = logInToMain("parent01");
		m.findViewById(R.id.mainTabFriend).performClick();
		assertEquals(moved, appNames(appGrid(m)));
	}

	@Test
	public void aTeacherSeesOnlyTheAppsOfTheirRole() {
		MainActivity m = logInToMain("teacher01");
		m.findViewById(R.id.mainTabFriend).performClick();
		List<String> apps = appNames(appGrid(m));
		assertEquals(2, apps.size());
		assertTrue(apps.containsAll(Arrays.asList("课程表", "作业")));
	}

	@Test
	public void aWebAppOpensInTheBrowserWithTheSession() {
		MainActivity m = logInToMain("parent01");
		m.findViewById(R.id.mainTabFriend).performClick();
		GridView grid = appGrid(m);
		int position = appNames(grid).indexOf("课程表");
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent browser = shadowOf(m).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("课程表", browser.getStringExtra("Title"));
		assertEquals("http://www.campus.example/app/2?ssid=" + ssid(), browser.getStringExtra("Url"));

		BrowserActivity page = open(BrowserActivity.class, browser);
		WebView web = waitFor(() -> findWebView(page.getWindow().getDecorView()), "the browser's web view");
		waitFor(() -> browser.getStringExtra("Url").equals(shadowOf(web).getLastLoadedUrl()), "the app's page loading");
	}

	@Test
	public void tappingABannerOpensItsPage() {
		MainActivity m = logInToMain("parent01");
		View homeBanners = m.findViewById(R.id.home_banner_flipper);
		waitFor(() -> ((ViewGroup) homeBanners).getChildCount() == 2, "the home banners");
		tap(homeBanners);
		Intent page = shadowOf(m).getNextStartedActivity();
		assertEquals(BrowserActivity2.class.getName(), page.getComponent().getClassName());
		// the home banners flip by themselves: the page is the one of the banner on show
		String[] homePages = {"http://www.campus.example/app/2", "http://www.campus.example/app/3"};
		assertEquals(homePages[((android.widget.ViewFlipper) homeBanners).getDisplayedChild()], page.getStringExtra("Url"));

		m.findViewById(R.id.mainTabFriend).performClick();
		idle();
		View centreBanners = m.findViewById(R.id.banner_flipper);
		// until the banner arrives the flipper holds a default page, which opens nothing
		page = waitFor(() -> {
			tap(centreBanners);
			return shadowOf(m).getNextStartedActivity();
		}, "the app centre's banner");
		assertEquals(BrowserActivity2.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.campus.example/app/1", page.getStringExtra("Url"));

		BrowserActivity2 browser = open(BrowserActivity2.class, page);
		WebView web = waitFor(() -> findWebView(browser.getWindow().getDecorView()), "the banner page's web view");
		waitFor(() -> "http://www.campus.example/app/1".equals(shadowOf(web).getLastLoadedUrl()), "the banner's page loading");
	}

	@Test
	public void aPushedNoticeAppearsOnHomeAndOpensInDetail() {
		MainActivity m = logInToMain("parent01");
		waitForSocket();
		View home = m.findViewById(R.id.home_notice_layout);
		waitFor(() -> shows(home, "开学通知"), "the seed notice on home");

		StandInServer.pushNotice(102, 2, "运动会", "周五上午八点在操场集合");
		View row = waitFor(() -> rowShowing(home, "运动会"), "the pushed notice on home");
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_unreader_badge).getVisibility());
		row.performClick();
		Intent detail = shadowOf(m).getNextStartedActivity();
		assertEquals(DetailTextOrHtmlActivity.class.getName(), detail.getComponent().getClassName());

		Activity d = open(DetailTextOrHtmlActivity.class, detail);
		assertEquals("运动会", ((TextView) d.findViewById(R.id.notice_detail_title)).getText().toString());
		assertEquals("周五上午八点在操场集合", ((TextView) d.findViewById(R.id.notice_detail_content)).getText().toString());
		waitFor(() -> rowShowing(home, "运动会").findViewById(R.id.notice_unreader_badge).getVisibility() == View.GONE,
				"the notice shown as read on home");
	}

	@Test
	public void theFriendRequestAndNewDynamicsBadgesShowWhenTheyArrive() {
		MainActivity m = logInToMain("student01");
		waitForSocket();
		TextView badge = (TextView) m.findViewById(R.id.mainTabContactBadge);
		idle();
		assertEquals(View.GONE, badge.getVisibility());

		StandInServer.friendRequest(101, 103); // the teacher asks the student, on the teacher's own phone
		waitFor(() -> badge.getVisibility() == View.VISIBLE, "the friend-request badge");
		assertEquals("1", badge.getText().toString());

		StandInServer.pushNewDynamics(103);
		waitFor(() -> PrefUtils.getBoolean(app, "103", false), "the new dynamics noted (605)");
		main.pause().stop().restart(); // the user leaves the main screen and comes back to it
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_fragment_dynamic_unread).getVisibility());
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logs in on the login screen as a user does, and opens the main screen it leads to. */
	private MainActivity logInToMain(String account) {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.etLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), "login -> main");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		opened.add(main);
		return main.get();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	private void waitForSocket() {
		waitFor(() -> app.authenticated, "the socket's authentication");
	}

	private GridView appGrid(MainActivity m) {
		GridView grid = (GridView) m.findViewById(R.id.poster_grid_info);
		waitFor(() -> appNames(grid).size() > 0 && grid.getChildCount() > 0, "the app grid");
		return grid;
	}

	/** The names of the apps in the grid, in its order (blank cells left out). */
	private static List<String> appNames(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			CharSequence name = ((TextView) cell.findViewById(R.id.name)).getText();
			if (name.length() > 0) {
				names.add(name.toString());
			}
		}
		return names;
	}

	/** A long press on one cell, then the finger moves to another and lets go. */
	private void drag(GridView grid, int from, int to) {
		settle(grid);
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		float ax = a.getLeft() + a.getWidth() / 2f, ay = a.getTop() + a.getHeight() / 2f;
		float bx = b.getLeft() + b.getWidth() / 2f, by = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ax, ay, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		long u = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_MOVE, bx, by, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, u + 10, MotionEvent.ACTION_UP, bx, by, 0));
		idle();
	}

	/** Lets the screen draw its pending frames (a list lays out its new items there), as time passing would. */
	private static void settle(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A tap: a finger down and up on the same spot. */
	private void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTopBarTitle)).getText().toString();
	}

	/** Whether a TextView under the view shows the text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The direct child of the layout that shows the text, or null. */
	private static View rowShowing(View layout, String text) {
		ViewGroup group = (ViewGroup) layout;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (shows(group.getChildAt(i), text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
