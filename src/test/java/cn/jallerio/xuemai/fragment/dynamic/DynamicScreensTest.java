/*
 * Drives the dynamics feature end to end under Robolectric. Each test logs in through the real
 * login screen, opens the main screen's dynamics tab, and publishes through the add screen and its
 * camera-and-confirm flow. It then checks both what StandInServer stored and what the feed's list
 * adapter renders. Every screen is built through open(), which records its controller in opened,
 * so that closeScreens and switchUser can destroy screens newest first; switchUser then calls
 * restartApp from the shared base to continue as another account. waitFor, also from the base, is
 * given conditions that report true or a non-null value, and its result is used as the awaited
 * object.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.newservice.ServiceTestSupport;
import cn.jallerio.xuemai.server.StandInServer;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * Dynamics. The feed (DynamicFragment on the main screen's dynamics tab), posting
 * (AddDynamicActivity, pictures taken with the camera and confirmed on PhotoAffirm), the detail screen
 * (DynamicDetailsActivity: comments, praise), deleting, and a failed send resent from the feed.
 * parent01 and teacher01 are friends in the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicScreensTest extends ServiceTestSupport {

	/**
	 * Controllers in the order their screens were opened; teardown walks it backwards so a screen
	 * goes before the one that started it.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** Each test is a fresh start of the app's process: no task tags left from an earlier one. */
	@Before
	public void freshTaskTable() {
		TaskManager.getInstance().clearTasks();
	}

	@After
	public void closeScreens() {
		// Destroys newest first; a destroy that throws is ignored so the screens below it are
		// still destroyed.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
	}

	/**
	 * Thirteen posts are published as parent01: eleven plain ones, one with two pictures, and one
	 * with the second option row clicked off. The friend's feed must show twelve of them, paging
	 * in the oldest two through the footer.
	 */
	@Test
	public void postsReachThePosterAndAFriendButNotTheRolesTheyLeaveOutAndLoadMoreBringsOlderOnes() throws Exception {
		MainActivity main = openFeed("parent01");
		// Each of the eleven posts waits until the server holds exactly i posts, so they are
		// stored one at a time and in order.
		for (int i = 1; i <= 11; i++) {
			if (i == 3) {
				Thread.sleep(1000); // the feed orders posts by their second: the two oldest a second before the rest
			}
			publish(main, "第" + i + "条", 0, true);
			final int posted = i;
			// posted is a final copy of i because the lambda cannot capture the changing loop
			// variable.
			waitFor(() -> StandInServer.dynamics().size() == posted, "post " + posted + " on the server");
		}
		// These two posts are not awaited one by one; the wait for 13 stored posts below covers
		// both.
		publish(main, "春游照片", 2, true);
		publish(main, "只给家长看", 0, false);

		View row = waitForRow(main, "春游照片");
		assertEquals(2, pictures(row));
		// The poster's uid is expected to be 102, and the ranges array to be [1,2,4] when the
		// option row was left on.
		waitFor(() -> StandInServer.dynamics().size() == 13, "all posts on the server");
		JSONObject post = dynamic("春游照片");
		assertEquals(102, post.getInt("uid"));
		assertEquals("[1,2,4]", post.getJSONArray("ranges").toString());
		for (int i = 0; i < 2; i++) {
			// Each stored picture id must name a non-empty upload, so both camera pictures really
			// reached the server.
			assertTrue(StandInServer.upload(post.getJSONArray("pics").getString(i)).length > 0);
		}
		waitForRow(main, "只给家长看");
		// With the second option row clicked off, the stored ranges are expected to be [1,4]
		// instead.
		assertEquals("[1,4]", dynamic("只给家长看").getJSONArray("ranges").toString());

		switchUser();
		MainActivity friend = openFeed("teacher01");
		View seen = waitForRow(friend, "春游照片");
		assertEquals("小明妈妈", text(seen, R.id.dynamic_item_header_rname_text));
		assertEquals(2, pictures(seen));
		// A null row means the post saved with the option row off never reaches teacher01's feed.
		assertNull(row(friend, "只给家长看"));

		// the friend sees 12 of them: the newest 10 (stored one by one, so the feed may first show a part), then
		// 查看更多 (the list's footer) brings the two oldest
		waitFor(() -> posts(friend).size() == 10, "the newest 10 posts in the feed");
		// The list's last adapter position is its footer; building that view and clicking its
		// first child asks for the older posts.
		ListView list = (ListView) friend.findViewById(R.id.dynamic_listview);
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> posts(friend).size() == 12, "the two older posts in the feed");
		// Compared as sets because the two oldest posts share the same second, so their relative
		// order is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("第1条", "第2条")), new HashSet<>(posts(friend).subList(10, 12)));
	}

	/**
	 * Teacher01 comments on and praises parent01's post from the detail screen; the result must
	 * show there, on the server, and later in the poster's own feed.
	 */
	@Test
	public void aFriendsCommentAndPraiseShowOnTheDetailScreenAndInThePostersFeed() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "今天的作业", 0, true);
		waitForRow(main, "今天的作业");

		switchUser();
		MainActivity friend = openFeed("teacher01");
		final DynamicDetailsActivity details = openDetails(friend, waitForRow(friend, "今天的作业"));
		((EditText) details.findViewById(R.id.profile_comment_editText)).setText("写完了");
		details.findViewById(R.id.profile_commnet_send_button).performClick();
		waitFor(() -> showsText(details.findViewById(R.id.profile_comment_list), "写完了"), "the comment on the detail screen");
		details.findViewById(R.id.profile_dynamics_like_layout).performClick();
		// The praise line is expected to hold exactly the praiser's display name, and the like
		// button to switch to the cancel_praise text.
		waitFor(() -> text(details, R.id.profile_dynamic_praise).equals("王老师"), "the praise on the detail screen");
		assertEquals(details.getString(R.string.cancel_praise), text(details, R.id.profile_dynamics_like));
		JSONObject post = onlyDynamic();
		// praises holds uids; the test expects the friend's uid 101 to be its only entry.
		assertEquals("[101]", post.getJSONArray("praises").toString());
		assertEquals("写完了", post.getJSONArray("comments").getJSONObject(0).getString("content"));

		switchUser();
		MainActivity poster = openFeed("parent01");
		// The row is looked up again on each poll, because rows() builds fresh views from the
		// adapter's current data.
		waitFor(() -> {
			View r = row(poster, "今天的作业");
			return r != null && showsText(r, "写完了") && text(r, R.id.dynamic_item_footer_applaud_text_count).equals("王老师");
		}, "the friend's comment and praise in the poster's feed");
	}

	/**
	 * With two posts in the friend's feed, commenting on the newer one must leave its detail
	 * screen showing that post, and add the comment to it alone.
	 */
	@Test
	public void theDetailScreenOfAFriendsNewerPostKeepsShowingThatPost() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "第一条", 0, true);
		waitForRow(main, "第一条");
		publish(main, "第二条", 0, true);
		waitForRow(main, "第二条");

		switchUser();
		MainActivity friend = openFeed("teacher01");
		// Waiting for the older post as well makes sure both posts are loaded before the newer
		// one's detail screen is opened.
		waitForRow(friend, "第一条");
		final DynamicDetailsActivity details = openDetails(friend, waitForRow(friend, "第二条"));
		((EditText) details.findViewById(R.id.profile_comment_editText)).setText("收到");
		details.findViewById(R.id.profile_commnet_send_button).performClick();
		waitFor(() -> showsText(details.findViewById(R.id.profile_comment_list), "收到"), "the comment on the detail screen");
		assertEquals("第二条", text(details, R.id.dynamics_content));
		// Exactly one comment on the newer post shows that the comment went to the post that was
		// opened.
		assertEquals(1, dynamic("第二条").getJSONArray("comments").length());
	}

	/**
	 * Praising one's own post and then clicking again must toggle the praise off both on the
	 * server and in the feed.
	 */
	@Test
	public void unpraiseTakesThePraiseBack() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "给自己点赞", 0, true);
		// The like layout in the row's footer toggles the praise; its count text then switches
		// from applaud to had_applause.
		waitForRow(main, "给自己点赞").findViewById(R.id.dynamic_item_footer_like_layout).performClick();
		waitFor(() -> text(row(main, "给自己点赞"), R.id.dynamic_item_footer_like_count).equals(main.getString(R.string.had_applause)),
				"the praise in the feed");
		assertEquals("小明妈妈", text(row(main, "给自己点赞"), R.id.dynamic_item_footer_applaud_text_count));
		assertEquals("[102]", onlyDynamic().getJSONArray("praises").toString());

		row(main, "给自己点赞").findViewById(R.id.dynamic_item_footer_like_layout).performClick();
		waitFor(() -> text(row(main, "给自己点赞"), R.id.dynamic_item_footer_like_count).equals(main.getString(R.string.applaud)),
				"the praise taken back in the feed");
		// With no praises left, the whole bottom layout that lists likers is hidden.
		assertEquals(View.GONE, row(main, "给自己点赞").findViewById(R.id.dynamic_item_footer_bottom_layout).getVisibility());
		assertEquals(0, onlyDynamic().getJSONArray("praises").length());
	}

	/**
	 * A post with no praise, drawn into the recycled row of a praised post, must not keep that
	 * row's visible liker section.
	 */
	@Test
	public void aNewerPostDrawnInTheRowOfALikedOneShowsNoLikers() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "给自己点赞", 0, true);
		waitForRow(main, "给自己点赞").findViewById(R.id.dynamic_item_footer_like_layout).performClick();
		// drawnRow is called twice because it re-reads the laid-out children on each call.
		waitFor(() -> drawnRow(main, "给自己点赞") != null
				&& drawnRow(main, "给自己点赞").findViewById(R.id.dynamic_item_footer_bottom_layout).getVisibility() == View.VISIBLE,
				"the likers under the post");
		Thread.sleep(1100); // the feed orders posts by their time, to the second: the new one is drawn first, in the liked one's row
		publish(main, "没人点赞的新动态", 0, true);
		View row = waitFor(() -> drawnRow(main, "没人点赞的新动态"), "the new post drawn");
		// The new post is drawn first, in the view that showed the liked post, so a visible bottom
		// layout here would be state left over from that row.
		assertEquals(View.GONE, row.findViewById(R.id.dynamic_item_footer_bottom_layout).getVisibility());
	}

	/** The row that the feed's list has drawn for the post with this text (a reused view), or null. */
	private static View drawnRow(MainActivity main, String content) {
		ListView list = (ListView) main.findViewById(R.id.dynamic_listview);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out at the next frame
		// Unlike rows(), this scans the list's real child views, so it sees recycled views as
		// drawn; only these can carry leftover visibility from an earlier post.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.dynamic_item_content_text);
			if (text != null && content.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * The poster taps the row's header, confirms the static infoDialog, and the post must vanish
	 * from both the server and the feed.
	 */
	@Test
	public void deletingAPostRemovesItFromTheServerAndTheFeed() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "要删除的动态", 0, true);
		waitForRow(main, "要删除的动态").findViewById(R.id.dynamic_item_header_rlayout).performClick();
		// infoDialog is a static field on DynamicFragment, read directly because the test has no
		// other handle on the dialog.
		assertTrue(DynamicFragment.infoDialog.isShowing());
		DynamicFragment.infoDialog.findViewById(R.id.tv_dialog_message_ok).performClick();

		waitFor(() -> StandInServer.dynamics().isEmpty(), "the post deleted on the server");
		waitFor(() -> row(main, "要删除的动态") == null, "the post gone from the feed");
	}

	/**
	 * Teacher01 loads the post, parent01 deletes it, and teacher01 then praises it from the detail
	 * screen. The app must close that screen, drop the post from the feed, and show a toast.
	 */
	@Test
	public void praisingAPostItsPosterDeletedMeanwhileDropsItFromTheFriendsFeed() throws Exception {
		MainActivity main = openFeed("parent01");
		publish(main, "很快就删", 0, true);
		waitForRow(main, "很快就删");
		switchUser();
		// The friend's feed is opened while the post still exists, so after the next restart it
		// still lists the deleted post.
		waitForRow(openFeed("teacher01"), "很快就删");
		switchUser();
		MainActivity poster = openFeed("parent01");
		waitForRow(poster, "很快就删").findViewById(R.id.dynamic_item_header_rlayout).performClick();
		DynamicFragment.infoDialog.findViewById(R.id.tv_dialog_message_ok).performClick();
		waitFor(() -> StandInServer.dynamics().isEmpty() && row(poster, "很快就删") == null, "the post deleted");

		switchUser();
		MainActivity friend = openFeed("teacher01");
		// The praise is aimed at a post the server no longer holds.
		final DynamicDetailsActivity details = openDetails(friend, waitForRow(friend, "很快就删"));
		details.findViewById(R.id.profile_dynamics_like_layout).performClick();
		waitFor(() -> details.isFinishing(), "the detail screen closed (902: no such post)");
		waitFor(() -> row(friend, "很快就删") == null, "the post gone from the friend's feed");
		assertEquals("该动态已不存在", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A blank post must be refused with a toast, and typing past 200 characters must be rejected
	 * with the limit_default toast.
	 */
	@Test
	public void anEmptyPostIsRefusedAndTheTextStopsAt200Characters() {
		MainActivity main = openFeed("parent01");
		AddDynamicActivity add = openAddScreen(main);
		EditText content = (EditText) add.findViewById(R.id.dynamicContent);
		// Three spaces count as empty, so whitespace-only text is refused just like an empty
		// field.
		content.setText("   ");
		add.findViewById(R.id.tvTopBarRight).performClick();
		assertEquals(add.getString(R.string.dynamic_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// The looper is drained so any queued send would already have run before the server is
		// checked.
		idle();
		assertTrue(StandInServer.dynamics().isEmpty());

		// The field is filled to exactly 200 characters with the cursor at the end.
		content.setText("字".repeat(200));
		content.setSelection(200);
		// The 201st character is committed through an InputConnection, as a keyboard would, so the
		// field's length handling sees it; text and cursor must stay at 200.
		content.onCreateInputConnection(new EditorInfo()).commitText("字", 1);
		assertEquals("字".repeat(200), content.getText().toString());
		assertEquals(200, content.getSelectionStart());
		assertEquals(add.getString(R.string.limit_default), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * With no active network, a post stays pending in the feed with a resend action; once the
	 * network returns, tapping resend publishes it.
	 */
	@Test
	public void aSendThatFailsLeavesThePostPendingAndResendPublishesIt() throws Exception {
		MainActivity main = openFeed("parent01");
		// The current network info is kept so it can be restored before the resend.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		publish(main, "没有网络时发的", 0, true);
		waitFor(() -> {
			View r = row(main, "没有网络时发的");
			return r != null && r.findViewById(R.id.rl_dynamic_share_display).getVisibility() == View.VISIBLE;
		}, "the post pending with its resend action");
		// While pending, the comment-count slot of the row shows the no_transmitt text instead of
		// a count.
		assertEquals(main.getString(R.string.no_transmitt), text(row(main, "没有网络时发的"), R.id.dynamic_item_footer_comment_count));
		assertTrue(StandInServer.dynamics().isEmpty());

		shadowOf(connectivity()).setActiveNetworkInfo(network);
		row(main, "没有网络时发的").findViewById(R.id.rl_dynamic_share_display).performClick();
		waitFor(() -> StandInServer.dynamics().size() == 1, "the post published on resend");
		assertEquals("没有网络时发的", onlyDynamic().getString("content"));
		// A visible like layout marks the row as a published post rather than a pending one.
		waitFor(() -> {
			View r = row(main, "没有网络时发的");
			return r != null && r.findViewById(R.id.dynamic_item_footer_like_layout).getVisibility() == View.VISIBLE;
		}, "the post shown as published");
	}

	// ---- helpers -------------------------------------------------------------------------------

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Logs in on the login screen and opens the main screen's dynamics tab. */
	private MainActivity openFeed(String account) {
		LoginActivity login = open(LoginActivity.class, null);
		// Each call removes one started intent, so once this loop ends, the next intent is the one
		// started by the login button.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// screens started before this login
		}
		((EditText) login.findViewById(R.id.etLoginAccount)).setText(account);
		((EditText) login.findViewById(R.id.etLoginPassword)).setText("123456");
		login.findViewById(R.id.btnLogin).performClick();
		// The login answer arrives asynchronously, so the main screen's intent is waited for
		// rather than read once.
		Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity(), "login -> main");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The main screen is built from the login's own intent, so any extras it carries reach
		// MainActivity.
		MainActivity main = open(MainActivity.class, next);
		main.findViewById(R.id.mainTabDynamic).performClick();
		idle();
		return main;
	}

	/** The title bar's add button, on the dynamics tab. */
	private AddDynamicActivity openAddScreen(MainActivity main) {
		main.findViewById(R.id.ivRightImage).performClick();
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(AddDynamicActivity.class.getName(), add.getComponent().getClassName());
		return open(AddDynamicActivity.class, add);
	}

	/** Writes the text, takes the pictures with the camera, confirms each, and publishes (to teachers too or not). */
	private void publish(MainActivity main, String content, int pictures, boolean teachers) throws Exception {
		// Each publish opens a new add screen from the feed's title bar.
		AddDynamicActivity add = openAddScreen(main);
		((EditText) add.findViewById(R.id.dynamicContent)).setText(content);
		if (!teachers) {
			// Clicking the second option row is how a post is made without teachers; left alone,
			// the post goes to teachers too.
			add.findViewById(R.id.dynamicOptionRow2).performClick();
		}
		for (int i = 0; i < pictures; i++) {
			takePicture(add, i);
		}
		// The grid holds the pictures plus one add cell, so 2 pictures give a count of 3.
		assertEquals(pictures + 1, ((GridView) add.findViewById(R.id.dynamicPhoto)).getAdapter().getCount());
		add.findViewById(R.id.tvTopBarRight).performClick();
		// The screen finishes straight after send, so callers wait on the server or feed for the
		// post itself.
		assertTrue(add.isFinishing());
	}

	/** The grid's add cell, "take a photo", the camera writes its picture, PhotoAffirm confirms it. */
	private void takePicture(AddDynamicActivity add, int n) throws Exception {
		GridView grid = (GridView) add.findViewById(R.id.dynamicPhoto);
		// The add cell is always the grid's last position, even after pictures are added.
		int addCell = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(addCell, null, grid), addCell, addCell);
		Activity choice = open(WindowFindBackPwdOrRegisterActivity.class, shadowOf(add).getNextStartedActivity());
		choice.findViewById(R.id.tvWindowFirst).performClick();

		// The camera is started for a result; its intent names the output file the app will read.
		Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Uri output = camera.getParcelableExtra("output");
		// A 64x48 PNG is written to the output path: red for the first picture, blue for later
		// ones, so the pictures differ.
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(n == 0 ? Color.RED : Color.BLUE);
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// RESULT_OK with an empty intent is enough, since the app reads the picture from the
		// output file.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent affirm = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(PhotoAffirm.class.getName(), affirm.getComponent().getClassName());
		PhotoAffirm confirm = open(PhotoAffirm.class, affirm);
		confirm.findViewById(R.id.tvTopBarRight).performClick();
		assertTrue(confirm.isFinishing());
		// The confirm screen's own result code and intent are passed back to the add screen, which
		// then adds the picture to its grid.
		shadowOf(add).receiveResult(affirm, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
	}

	private DynamicDetailsActivity openDetails(MainActivity main, View row) {
		// The row's root view opens the detail screen.
		row.findViewById(R.id.activity_dynamic_root).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
		return open(DynamicDetailsActivity.class, details);
	}

	/** The app is closed and opened again for another user. */
	private void switchUser() {
		// Screens are destroyed newest first and the list is cleared, so closeScreens does not
		// destroy them a second time.
		for (int i = opened.size() - 1; i >= 0; i--) {
			opened.get(i).destroy();
		}
		opened.clear();
		restartApp();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume; the controller is kept for
		// teardown and recreation.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private View waitForRow(final MainActivity main, final String content) {
		return waitFor(() -> row(main, content), "the post \"" + content + "\" in the feed");
	}

	/** The feed's row of the post with this text, as the list draws it, or null. */
	private static View row(MainActivity main, String content) {
		for (View row : rows(main)) {
			if (content.equals(text(row, R.id.dynamic_item_content_text))) {
				return row;
			}
		}
		return null;
	}

	/** The texts of the feed's posts, top to bottom. */
	private static List<String> posts(MainActivity main) {
		List<String> posts = new ArrayList<>();
		for (View row : rows(main)) {
			posts.add(text(row, R.id.dynamic_item_content_text));
		}
		return posts;
	}

	/**
	 * The HeaderViewListAdapter is unwrapped so that header and footer positions are left out.
	 * Each row is built with a null convertView, which gives a fresh view from the adapter's
	 * current data rather than what is on screen. A null adapter yields an empty list.
	 */
	private static List<View> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.dynamic_listview);
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	private static int pictures(View row) {
		GridView grid = (GridView) row.findViewById(R.id.dynamic_item_content_image_gridview);
		// A hidden grid or one without an adapter counts as 0 pictures, whatever it may hold.
		return grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null ? grid.getAdapter().getCount() : 0;
	}

	/** The stand-in's stored post with this text. */
	private static JSONObject dynamic(String content) throws Exception {
		// Each stored post is a JSON string; the first one whose content matches is returned as a
		// fresh JSONObject.
		for (String post : StandInServer.dynamics()) {
			if (content.equals(new JSONObject(post).getString("content"))) {
				return new JSONObject(post);
			}
		}
		throw new AssertionError("no post \"" + content + "\" on the server");
	}

	private static JSONObject onlyDynamic() throws Exception {
		List<String> all = StandInServer.dynamics();
		// Fails unless the server holds exactly one post, so callers can read it without
		// searching.
		assertEquals(1, all.size());
		return new JSONObject(all.get(0));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Whether a TextView under the view (list items included, as drawn) shows the text. */
	private static boolean showsText(View view, String text) {
		// Searches the view tree depth first and stops at the first TextView whose whole text
		// matches.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// A ListView is searched through its adapter, with each item built fresh, because its
		// child views may not be laid out yet; its real children are not searched.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (showsText(list.getAdapter().getView(i, null, list), text)) {
					return true;
				}
			}
			return false;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle() {
		// Runs every task queued on the main looper that is already due.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
