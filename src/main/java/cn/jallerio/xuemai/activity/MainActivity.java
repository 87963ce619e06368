/*
 * Hosts the app's five bottom tabs as fragments that are added once and then only shown or hidden,
 * and links this screen to a background service through broadcasts. onCreate inflates the layout
 * and builds the title bar, then calls setupFragments, bindViews and syncData in that order.
 * setupFragments sends the user to the splash screen when the app holds no service reference.
 * syncData opens the home tab and sends a series of sync requests through NewServiceBroadcaster.
 * Replies arrive in interactionReceiver, which drives the friend-request badge, while onNewIntent
 * turns notification taps into a tab switch or a detail, friend-request or browser screen.
 */
package cn.jallerio.xuemai.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.BannerFragment;
import cn.jallerio.xuemai.fragment.ChatFragment;
import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.fragment.HomeFragment;
import cn.jallerio.xuemai.fragment.MineFragment;
import cn.jallerio.xuemai.fragment.chat.AddFriendActivity;
import cn.jallerio.xuemai.fragment.chat.FriendRequetActivity;
import cn.jallerio.xuemai.fragment.dynamic.AddDynamicActivity;
import cn.jallerio.xuemai.fragment.home.DetailTextOrHtmlActivity;
import cn.jallerio.xuemai.model.AdhibitionInfo;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewService;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the four tab containers registered in onStart and for the title
 * bar's right button registered in selectTab; onClick tells them apart by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance has been
	 * created or the last one was destroyed.
	 */
	public static MainActivity instance = null;

	/**
	 * Static, so it outlives any single instance: -1 before setupFragments first passes its
	 * service check, 1 after that, 2 once onDestroy has run.
	 */
	private static int state = -1;

	Context context;
	SweetAlertDialog alertDialog;
	private FragmentManager fragmentManager;

	private HomeFragment homeFragment;
	private ChatFragment chatFragment;
	private BannerFragment contactsFragment;
	private DynamicFragment dynamicFragment;
	private MineFragment mineFragment;

	private TitleBar titleBar;
	private RelativeLayout headerLayout;
	private PopupWindow popupWindow;
	private FrameLayout contentFrame;

	private LinearLayout homeTab;
	private View homeTabIcon;
	private TextView homeTabText;

	private LinearLayout chatTab;
	private View chatTabIcon;
	private TextView chatTabText;

	private LinearLayout dynamicTab;
	private View dynamicTabIcon;
	private TextView dynamicTabText;

	private FrameLayout discoverTab;
	private View discoverTabIcon;
	private View discoverTabIndicator;
	TextView chatBadge, contactBadge, discoverBadge; // 底部标签上显示的徽章数量

	private LinearLayout mineTab;
	private View mineTabIcon;
	private TextView mineTabText;

	/**
	 * Not the index passed to selectTab: it is 1 while the chat tab is shown, 2 while the dynamic
	 * tab is shown (selectTab(3)) and -1 otherwise. onClick reads it to choose between the publish
	 * screen and the popup menu.
	 */
	private int selectedTab = -1;
	private int pendingTab = 0;

	/**
	 * Time in ms of the back press that opened the current two-second double-press window; 0 means
	 * no press yet.
	 */
	private long lastBackPressTime = 0;

	private List dynamicList; // 说说数据集合
	List notifyList;// 通知信息的集合

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Indices are 0 home, 1 chat, 2 discover (BannerFragment), 3 dynamic, 4 mine. Each call first
	 * resets every tab to its unselected style, then highlights one tab and shows its fragment
	 * while hiding the other four in a single transaction. Any other value leaves every tab
	 * unselected and commits an empty transaction.
	 */
	private void selectTab(int tab) {
		resetTabStyles();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Enter and exit animations apply to the show and hide calls below; the second pair covers
		// pop transitions.
		transaction.setCustomAnimations(R.anim.fragment_enter,
				R.anim.fragment_exit,
				R.anim.fragment_enter,
				R.anim.fragment_exit);

		switch (tab) {
		case 0:
			selectedTab = -1;
			// Every case except 2 calls stopGridDrag, and case 2 calls resumeGridDrag, so grid
			// dragging is only active while BannerFragment is visible.
			contactsFragment.stopGridDrag();
			titleBar.getRightImageView().setVisibility(View.GONE);
			titleBar.getTitleView().setText(R.string.tab_home);
			homeTabIcon.setBackgroundResource(R.drawable.ic_home_laba_select);
			homeTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_pressed));
			transaction.hide(chatFragment).hide(dynamicFragment).hide(contactsFragment).hide(mineFragment).show(homeFragment);
			break;
		case 1:
			contactsFragment.stopGridDrag();
			titleBar.getRightImageView().setVisibility(View.VISIBLE);
			titleBar.getRightImageView().setBackgroundResource(R.drawable.btn_add_selector);
			titleBar.getRightImageView().setText(R.string.title_bar_add);
			selectedTab = 1;
			// Only the chat and dynamic cases make the right button visible and route its clicks
			// to onClick, where selectedTab picks the action.
			titleBar.getRightImageView().setOnClickListener(this);
			titleBar.getTitleView().setText(R.string.tab_messages);
			chatTabIcon.setBackgroundResource(R.drawable.ic_chat_selected);
			chatTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_pressed));
			transaction.hide(homeFragment).hide(dynamicFragment).hide(contactsFragment).hide(mineFragment).show(chatFragment);

			break;
		case 2:
			contactsFragment.resumeGridDrag();
			selectedTab = -1;
			titleBar.getRightImageView().setVisibility(View.GONE);
			titleBar.getTitleView().setText(R.string.tab_apps);
			// The discover tab has no text label, so only its icon changes here and in
			// resetTabStyles.
			discoverTabIcon.setBackgroundResource(R.drawable.ic_app_ball_select);
			transaction.hide(homeFragment).hide(chatFragment).hide(dynamicFragment).hide(mineFragment).show(contactsFragment);

			break;
		case 3:// 说说
			contactsFragment.stopGridDrag();
			titleBar.getRightImageView().setVisibility(View.VISIBLE);
			titleBar.getRightImageView().setBackgroundResource(R.drawable.btn_edit_selector);
			titleBar.getRightImageView().setText(R.string.ilbs_publish);
			selectedTab = 2;
			titleBar.getRightImageView().setOnClickListener(this);
			titleBar.getTitleView().setText(R.string.tab_dynamics);
			dynamicTabIcon.setBackgroundResource(R.drawable.ic_dynamic_selected);
			dynamicTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_pressed));

			transaction.hide(homeFragment).hide(chatFragment).hide(contactsFragment).hide(mineFragment).show(dynamicFragment);

			break;
		case 4:
			selectedTab = -1;
			contactsFragment.stopGridDrag();
			// Switching to the mine tab also asks BannerFragment to refresh its grid, even though
			// that fragment stays hidden.
			contactsFragment.refreshGrid();
			titleBar.getRightImageView().setVisibility(View.GONE);
			titleBar.getTitleView().setText(R.string.tab_mine);
			mineTabIcon.setBackgroundResource(R.drawable.ic_me_selected);
			mineTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_pressed));

			transaction.hide(homeFragment).hide(chatFragment).hide(dynamicFragment).hide(contactsFragment).show(mineFragment);
			break;
		}
		// commit is asynchronous: fragment visibility changes on a later main-thread pass, while
		// the title and tab styles above change immediately.
		transaction.commit();
	}

	/**
	 * Builds a fresh PopupWindow on every call and stores it in popupWindow. Each menu item
	 * dismisses it after starting its activity, and onResume dismisses any popup still open.
	 */
	private void showPopupMenu(View view) {
		View contentView = getLayoutInflater().inflate(R.layout.popup_top_right_menu, null);

		TextView tvTopRightMine = (TextView) contentView
				.findViewById(R.id.tvTopRightMenuMine);

		tvTopRightMine.setVisibility(View.VISIBLE);

		tvTopRightMine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupCircleActivity.class);
				intent.putExtra("ssid", baseApp.user.getUserInfo().getSsid());
				startActivity(intent);

				popupWindow.dismiss();
			}
		});

		TextView tvTopRightAddFriend = (TextView) contentView
				.findViewById(R.id.tvTopRightMenuAddFriend);

		tvTopRightAddFriend.setVisibility(View.VISIBLE);

		tvTopRightAddFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AddFriendActivity.class));

				popupWindow.dismiss();
			}
		});

		// The last argument makes the popup focusable, so it takes key events and the back key
		// closes it. Its width comes from a dimension resource and its height wraps the content.
		popupWindow = new PopupWindow(contentView,
				getResources().getDimensionPixelOffset(R.dimen.popup_width), LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// This should be done to make the popup dismiss when touch outside
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);

		// Anchored below the tapped view and shifted by the two offset dimensions.
		popupWindow.showAsDropDown(view, getResources()
				.getDimensionPixelOffset(R.dimen.popup_x_offset), getResources()
				.getDimensionPixelOffset(R.dimen.popup_y_offset));
	}

	/**
	 * Assigns context before anything else, because syncData, onStart, showPopupMenu and gotoLogin
	 * all use it. The receiver is registered before syncData sends requests, so replies are not
	 * missed. All five fragments are added with their class simple names as tags and only home is
	 * shown. Later tab switches only hide and show, so each fragment keeps its state.
	 */
	@SuppressLint("CommitTransaction")
	private void setupFragments() {

		this.context = this;
		baseApp = BaseApp.getInstance();

		// NewService实例为空时回到启动页
		if (baseApp.newService == null) {

			// Without a service, registration, the state change and fragment creation are all
			// skipped.
			startActivity(new Intent(this.context, SplashActivity.class));
			this.finish();

			return;
		}

		// 注册Activity和NewService之间的广播接收器
		this.registerInteractionReceiver();

		// 1：已启动 2：已销毁
		state = 1;

		fragmentManager = getSupportFragmentManager();

		homeFragment = new HomeFragment();
		chatFragment = new ChatFragment();
		contactsFragment = new BannerFragment();
		dynamicFragment = new DynamicFragment();
		mineFragment = new MineFragment();

		// One transaction adds all five fragments to the same container, so selectTab never has to
		// add or remove any of them.
		fragmentManager.beginTransaction().add(R.id.fragmentContent, homeFragment,
				HomeFragment.class.getSimpleName())
				.add(R.id.fragmentContent, chatFragment, ChatFragment.class.getSimpleName())
				.add(R.id.fragmentContent, contactsFragment, BannerFragment.class.getSimpleName())
				.add(R.id.fragmentContent, dynamicFragment, DynamicFragment.class.getSimpleName())
				.add(R.id.fragmentContent, mineFragment, MineFragment.class.getSimpleName())
				.hide(chatFragment).hide(dynamicFragment).hide(contactsFragment).hide(mineFragment)
				.show(homeFragment).commit();
	}

	/**
	 * Needs the layout set by onCreate. It only looks up views; the tab click listeners are
	 * attached later in onStart.
	 */
	private void bindViews() {
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.tab_home));
		titleBar.getTitleView().setVisibility(View.VISIBLE);

		headerLayout = (RelativeLayout) findViewById(R.id.mainHeaderLayout);
		discoverTabIcon = findViewById(R.id.mainTabFriendIcon);

		contentFrame = (FrameLayout) findViewById(R.id.fragmentContent);
		homeTab = (LinearLayout) findViewById(R.id.mainTabHome);
		homeTabIcon = findViewById(R.id.mainTabHomeIcon);
		homeTabText = (TextView) findViewById(R.id.mainTabHomeText);

		chatTab = (LinearLayout) findViewById(R.id.mainTabChat);
		chatTabIcon = findViewById(R.id.mainTabChatIcon);
		chatTabText = (TextView) findViewById(R.id.mainTabChatText);

		dynamicTab = (LinearLayout) findViewById(R.id.mainTabDynamic);
		dynamicTabIcon = findViewById(R.id.mainTabDynamicIcon);
		dynamicTabText = (TextView) findViewById(R.id.mainTabDynamicText);

		discoverTab = (FrameLayout) findViewById(R.id.mainTabFriend);
		discoverTabIndicator = findViewById(R.id.mainTabFriendIndicator);
		mineTab = (LinearLayout) findViewById(R.id.mainTabMine);
		mineTabIcon = findViewById(R.id.mainTabMineIcon);
		mineTabText = (TextView) findViewById(R.id.mainTabMineText);

		chatBadge = (TextView) findViewById(R.id.mainTabChatBadge);
		contactBadge = (TextView) findViewById(R.id.mainTabContactBadge);
		discoverBadge = (TextView) findViewById(R.id.mainTabDiscoverBadge);
	}

	/**
	 * Opens the home tab (which needs the views from bindViews and the fragments from
	 * setupFragments), then sends requests in sequence. Any exception, for example from a missing
	 * user, stops the remaining requests and is swallowed silently.
	 */
	private void syncData() {
		try {
			selectTab(0);

			NewServiceBroadcaster.sendLocalPendingChatMessagesStateUpdate(context, 2);

			NewServiceBroadcaster.sendLocalPendingDynamicsStateUpdate(context, 2);

			NewServiceBroadcaster.sendFriendListRequest(context, baseApp.user.getUserInfo().getSsid(), baseApp.user.getUserInfo().getUid());

			// Both lists are replaced with new empty ones on every sync.
			notifyList = new ArrayList();
			NewServiceBroadcaster.sendGroupListRequest(context, baseApp.user.getUserInfo().getSsid());


			dynamicList = new ArrayList(); // 说说数据集合

			// Identity 1 requests bound students, 2 teacher classes, 4 guardians plus student
			// teachers; any other value sends none of these. The bound-student request takes uid
			// before ssid, while the others take ssid first.
			switch (baseApp.user.getPersonalInfo().getNowIdentity()) {
			case 1:
				// 同步缓存
				NewServiceBroadcaster.sendBoundStudentListRequest(context, baseApp.user.getUserInfo().getUid(), baseApp.user.getUserInfo().getSsid());

				break;

			case 2:
				// 同步数据
				NewServiceBroadcaster.sendTeacherClassListRequest(context, baseApp.user.getUserInfo().getSsid(), baseApp.user.getUserInfo().getUid());
				break;

			case 4:

				NewServiceBroadcaster.sendGuardianListRequest(context, baseApp.user.getUserInfo().getSsid(), baseApp.user.getUserInfo().getUid());

				NewServiceBroadcaster.sendStudentTeacherListRequest(context, baseApp.user.getUserInfo().getSsid(), baseApp.user.getUserInfo().getUid());

				break;
			}

			// 同步好友请求信息
			NewServiceBroadcaster.sendLocalPendingFriendRequestCountQuery(context);

			// 发送设备信息
			NewServiceBroadcaster.sendDeviceInfo(context, baseApp.user.getUserInfo()
					.getSsid(), baseApp.getAppVersion(), baseApp.getSystemDeviceId(), baseApp.getOsVersion(),
					baseApp.getDeviceModel(), String.valueOf(Build.VERSION.SDK_INT));

			// 通知服务进入"通信模式"
			NewServiceBroadcaster.sendResourcesRequest(context);

		} catch (Exception ex) {
		}
	}

	/**
	 * Sets every tab icon to its unselected image, and restores the default text colour for the
	 * four tabs that have labels.
	 */
	private void resetTabStyles() {
		homeTabIcon.setBackgroundResource(R.drawable.ic_home_laba_unselect);
		homeTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_default));

		chatTabIcon.setBackgroundResource(R.drawable.ic_chat_unselected);
		chatTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_default));

		dynamicTabIcon.setBackgroundResource(R.drawable.ic_dynamic_unselected);
		dynamicTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_default));

		discoverTabIcon.setBackgroundResource(R.drawable.ic_app_ball_unselect);

		mineTabIcon.setBackgroundResource(R.drawable.ic_me_unselected);
		mineTabText.setTextColor(getResources().getColor(R.color.menu_title_textColor_default));
	}

	/*
	 * 创建加载框
	 */
	final void showProgressDialog() {
		// Dismisses any dialog still showing, then only constructs a new one and stores it, so
		// onDestroy can dismiss it; this method does not call show.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = new SweetAlertDialog(context,
				4);
	}

	/*
	 * 注册Activity和NewService的通信广播接收器
	 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		// Only broadcasts with exactly this action reach interactionReceiver. Registration goes
		// through NewServiceBroadcaster, while unregistering uses the activity's own
		// unregisterReceiver.
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
	}

	/*
	 * 取消注册
	 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		// Exceptions are swallowed. For example, when setupFragments returned early no receiver
		// was registered, and unregistering one that was never registered throws
		// IllegalArgumentException.
		try {
			unregisterReceiver(interactionReceiver);
		} catch (Exception ex) {

		}
	}

	/**
	 * Starts the login screen and finishes this activity; context is this activity once
	 * setupFragments has run.
	 */
	public void gotoLogin() {
		Intent intent = new Intent(this.context, LoginActivity.class);
		startActivity(intent);
		((Activity) context).finish();
	}

	/*
	 * 接收服务返回的广播数据
	 */
	private BroadcastReceiver interactionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();

			// 好友请求以通知（604）到达：重新获取好友请求（105），获取或答复（104）后更新徽章（123009），没有待处理的请求时隐藏
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// One broadcast can carry both a ProtocolMessage and a Code, and the two are handled
			// independently. The badge is hidden only when the data is an Integer 0; a Long 0 or
			// the string "0" fails the equals check and leaves it visible.
			if (message != null && message.getErr() == -1 && baseApp.user != null) {
				if (message.getCode() == 604) {
					NewServiceBroadcaster.sendFriendRequestListRequest(context, baseApp.user.getUserInfo().getSsid());
				} else if (message.getCode() == 105 || message.getCode() == 104) {
					NewServiceBroadcaster.sendLocalPendingFriendRequestCountQuery(context);
				} else if (message.getCode() == 123009 && Integer.valueOf(0).equals(message.getData())) {
					contactBadge.setVisibility(View.GONE);
				}
			}

			// A broadcast without a "Code" extra reads as 0.
			int code = bundle.getInt("Code");

			switch (code) {

			// 好友请求
			case NewService.Code_PendingFriendRequestCount:

				if (contactBadge.getVisibility() != View.VISIBLE) {
					contactBadge.setVisibility(View.VISIBLE);
				}

				// The server-supplied string is shown as is; a missing "Badge" extra gives null
				// and clears the text.
				contactBadge.setText(bundle.getString("Badge"));

				break;

			// 好友请求超时未响应
			case NewService.Code_PendingFriendRequestCountTimeout:

				// MainActivity.this is needed because the context parameter of onReceive hides the
				// field.
				ToastUtils.showToast(MainActivity.this.context, R.string.toast_add_contact_timeout_error);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled. Request codes 3 and 4 go to the dynamic fragment
		// whichever tab is visible, and other codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				// 调用说说的fragment的处理拍照
				dynamicFragment.processCapturedPhoto();
				break;
			case 4:
				dynamicFragment.uploadAvatar();
				break;
			}

		}
	}

	@Override
	public void onClick(View view) {
		// The dynamic tab maps to index 3 and the friend tab to index 2, matching the case order
		// in selectTab.
		switch (view.getId()) {
		case R.id.mainTabHome:
			selectTab(0);
			break;
		case R.id.mainTabChat:
			selectTab(1);
			break;
		case R.id.mainTabDynamic:
			selectTab(3);
			break;

		case R.id.mainTabFriend:
			selectTab(2);
			break;

		case R.id.mainTabMine:
			selectTab(4);
			break;
		case R.id.ivRightImage:
			// The right button is visible only on the chat and dynamic tabs, so else here always
			// means the chat tab and its add/circle popup.
			if (selectedTab == 2) {
				// 打开发布说说界面
				Intent intent = new Intent(context, AddDynamicActivity.class);
				startActivity(intent);
			} else {
				showPopupMenu(view);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各标签页由 setupFragments 重新添加，不恢复旧的
		super.onCreate(null);

		// 保存当前实例
		instance = MainActivity.this;

		// The same root view goes to TitleBar, which finds its views inside it.
		View main = getLayoutInflater().inflate(R.layout.activity_main, null,
				false);
		setContentView(main);

		// 消除多余背景
		getWindow().setBackgroundDrawable(null);

		// The title bar must exist before bindViews and selectTab use it, and setupFragments must
		// run before syncData selects a tab.
		titleBar = new TitleBar(main);
		setupFragments();
		bindViews();
		syncData();
	}

	@Override
	protected void onDestroy() {
		// Runs super first, then releases the receiver, marks state as 2, dismisses any showing
		// dialog and clears the static instance.
		super.onDestroy();
		unregisterInteractionReceiver();

		this.handler = null;

		// 1：已启动 2：已销毁
		state = 2;

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		instance = null;
	}

	/**
	 * 拦截菜单键；连按两次返回键回到桌面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is consumed. Back on ACTION_DOWN either starts a window or, if within 2000 ms of
		// the last press, opens the home screen; the activity is not finished. Example: a press at
		// 10000 records it, a press at 11500 (1500 apart) goes home, and a press at 12500 would
		// only record a new time. Back on ACTION_UP falls through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
				} else {
					// A HOME intent with NEW_TASK moves the user to the launcher and leaves this
					// task in the background.
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);
				}
				return true;
			}
		}
			break;
		case KeyEvent.KEYCODE_DEL:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 处理通知点击后传入的Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Everything is inside one try, so a missing "Notice" extra or a null field throws and the
		// tap is silently ignored, including the deletion at the end.
		try {
			// 分别对聊天消息和公告信息的提示信息进行处理
			if (intent.getBooleanExtra("isShowChat", false)) {
				selectTab(1);
			} else {
				Notice notice = (Notice) intent.getExtras().getSerializable("Notice");
				NoticeInfo noticeInfo = notice.getNoticeInfo();
				// The notice is marked read before any action, so it stays read even when a later
				// step fails.
				if (noticeInfo != null) {
					baseApp.database.updateNoticeIsReaderById(noticeInfo.getId());

					switch (noticeInfo.getOperationType()) {
					case 1:
						AdhibitionInfo adhibitionInfo = notice.getAdhibition().getAdhibitionInfo();
						// With no app info, the notice is deleted if flagged and the method
						// returns here, so the deletion at the end is not reached twice.
						if (adhibitionInfo == null) {
							if (noticeInfo.getDeleteAfterOpen() == 1) {
								baseApp.database.deleteNoticeInfo(noticeInfo.getId(), noticeInfo.getCategory());

							}
							return;
						}
						// 打开APP
						if (adhibitionInfo.getType() == 1 && adhibitionInfo.isEnabled()) {
							try {
								// 启动指定APP
								baseApp.launchApp((TextUtils.isEmpty(adhibitionInfo.getAppPackage()) ? "" : adhibitionInfo.getAppPackage()), baseApp.user.getUserInfo().getSsid());
							} catch (Exception e) {
							}

						}

						// 打开链接地址
						if (adhibitionInfo.getType() == 2) {
							try {
								String url = adhibitionInfo.getOpenUrl();
								// Example: "/page?s={ssid}" with ssid "abc" becomes "/page?s=abc".
								// A null URL throws here and is caught, so no browser opens.
								url = url.replace("{ssid}", baseApp.user.getUserInfo().getSsid());

								Intent urlInent = new Intent(this.context, BrowserActivity.class);
								urlInent.putExtra("Title", adhibitionInfo.getName());
								urlInent.putExtra("Url", url);
								this.context.startActivity(urlInent);

							} catch (Exception ex) {
							}
						}
						break;

					case 2:
						// A null Ui throws at the first equals and skips the rest, deletion
						// included. The three checks compare against distinct values, so at most
						// one matches.
						String Ui = noticeInfo.getUi();
						if (Ui.equals("common.viewHtml") || Ui.equals("common.viewText")) {

							Intent intentDetail = new Intent(this.context, DetailTextOrHtmlActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("Notice", notice);
							intentDetail.putExtras(b);
							this.context.startActivity(intentDetail);
						}
						if (Ui.equals("chat.contact.new")) {
							Intent intentFriendRequest = new Intent(this.context, FriendRequetActivity.class);
							// 打开好友请求界面
							this.context.startActivity(intentFriendRequest);

						}
						if (Ui.equals("common.viewWebpage")) {
							String data = noticeInfo.getDataJson();
							JSONObject json = null;

							try {
								// A parse failure leaves json null, which leads to the
								// invalid-data toast and a return that skips deletion.
								json = new JSONObject(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(data) && json != null) {
								try {
									String title = "";
									String url = "";
									if (!json.isNull("title")) {
										title = json.getString("title");
									}
									if (!json.isNull("url")) {
										url = json.getString("url");
									}
									Intent intent1 = new Intent(this.context, BrowserActivity.class);
									// A missing title falls back to the default browser title; a
									// missing url is passed on as an empty string.
									intent1.putExtra("Title", title.isEmpty() ? getResources().getString(R.string.browser_default_title) : title);
									intent1.putExtra("Url", url);
									this.context.startActivity(intent1);
								} catch (JSONException e) {
									ToastUtils.showToast(this.context, R.string.invalid_data);
									return;
								}
							} else {
								ToastUtils.showToast(this.context, R.string.invalid_data);
								return;
							}
						}
					}

					// Runs for every operation type, including types other than 1 and 2, unless an
					// earlier return or exception skipped it.
					if (noticeInfo.getDeleteAfterOpen() == 1) {
						baseApp.database.deleteNoticeInfo(noticeInfo.getId(), noticeInfo.getCategory());
					}
				}
			}
		} catch (Exception ex) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (state == 2 && state != -1) {
			Log.e("TAG", "是不是在这导致的  -->mainActivity-onResume");

		}

		// 关闭已弹出的菜单
		if (popupWindow != null) {
			// Closes the menu left open when another screen was started from it.
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Clears the service's static notification counter each time this screen becomes visible.
		NewService.notificationCount = 0;

		// 向服务发送Activity启动广播
		Intent intent = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
		Bundle bundle = new Bundle();

		bundle.putBoolean("isInteraction", false);

		bundle.putInt("Code", -5);

		bundle.putInt("counts", -1);

		bundle.putInt("type", 2);

		intent.putExtras(bundle);
		this.context.sendBroadcast(intent);
		
		// Attached on every start, not in bindViews; setting the same listener again replaces it
		// without harm.
		homeTab.setOnClickListener(this);
		chatTab.setOnClickListener(this);
		dynamicTab.setOnClickListener(this);

		discoverTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);

		// 加载未读取的好友请求
		NewServiceBroadcaster.sendLocalPendingFriendRequestCountQuery(context);
	}
}
