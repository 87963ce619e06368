/*
 * Lists friend requests for the logged-in user and opens a profile screen for a tapped request.
 * initSession caches the context and app and registers interactionReceiver. initViews then builds
 * a pull-to-refresh list with a header row. initData queries the local request list and asks the
 * server for it through NewServiceBroadcaster. postFirstUpdate and postSecondUpdate queue
 * follow-up tasks on handler, and the refreshing flag keeps onRefresh from sending a second server
 * request while it is true.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.adapter.MessageListAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.DateComparator;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新的朋友
 * 
 */
public class FriendRequetActivity extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	public Context context;
	private BaseApp app;
	private TitleBar titleBar;
	XListView listView;
	/**
	 * Holds FriendRequestWithUser items; initData passes this same list instance to
	 * MessageListAdapter.
	 */
	List requestList;
	MessageListAdapter adapter;
	DateComparator requestHelper;
	HeaderBar headerHelper;
	private LinearLayout emptyLayout;
	private Handler handler;
	boolean refreshing = false;// 刷新状态（下拉刷新与上提加载）

	/**
	 * 数据填充与UI变化Handler
	 */
	Handler mainHandler = new FriendRequestHandler(this);

	/**
	 * 服务广播接收器
	 */
	private BroadcastReceiver interactionReceiver = new FriendRequestReceiver(
			this);

	/*************************************************
	 * 网络请求
	 *************************************************/

	/**
	 * 提交刷新队列
	 */
	final void postFirstUpdate() {
		// handler is created on the main thread in initData, so the task runs there after the
		// current callback returns.
		handler.post(new FriendRequestDataRefresh(this));
	}

	/**
	 * 提交更新列表
	 */
	final void postSecondUpdate() {
		handler.post(new FriendRequestResetRefresh(this));
	}

	/**
	 * 请求好友申请列表
	 */
	private void fetchRequests() {
		try {
			// If there is no user or no user info, the exception is caught and no request is sent.
			NewServiceBroadcaster.sendFriendRequestListRequest(context, app.user.getUserInfo().getSsid());
		} catch (Exception e) {
		}
	}

	/**
	 * 同步入口
	 */
	final void startSync() {
		NewServiceBroadcaster.sendLocalFriendRequestListQuery(context);
	}

	/*************************************************
	 * 生命周期
	 *************************************************/

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(
				R.layout.activity_friend_request, null, false);
		setContentView(root);
		titleBar = new TitleBar(root);
		// initSession sets context, so it must run before HeaderBar is built on the next line and
		// before initViews uses headerHelper.
		initSession();
		headerHelper = new HeaderBar(context);
		initViews();
		initData();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// 取消注册服务广播监听
		unregisterInteractionReceiver();
		mainHandler = null;
		super.onDestroy();
	}

	/**
	 * 忽略点击menu按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed by returning true, so no options menu opens; every other key
		// gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册Activity通讯广播监听
	 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter ift = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(context, interactionReceiver, ift);
	}

	/**
	 * 取消注册Activity通讯广播监听
	 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			// unregisterReceiver throws for a receiver that was never registered, as when
			// initSession found no user; the catch lets onDestroy finish.
			unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
		}
	}

	/*************************************************
	 * 工具方法
	 *************************************************/

	/**
	 * 缓存环境（获取session）
	 */
	private void initSession() {
		context = this;
		app = BaseApp.getInstance();
		// With no user, MainActivity is opened, this activity finishes, and the receiver is not
		// registered.
		if (app.user == null) {
			// 跳转到主界面
			Intent i = new Intent(context, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			// 注册Activity通讯广播监听（仅用于当前用户）
			registerInteractionReceiver();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// headerHelper must already exist here; onCreate builds it right after initSession.
		headerHelper.setIconAndTitle(R.drawable.ic_chat_request,
				getResources().getString(R.string.chat_friend_request));
		emptyLayout = (LinearLayout) findViewById(R.id.layout_no_network);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.personal_more_add);
		listView = (XListView) findViewById(R.id.friend_request_list);
		// 开启下拉刷新但禁用上提加载
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatNow());
		// The header is non-selectable but still takes a list position, which onItemClick offsets
		// for.
		listView.addHeaderView(headerHelper.getView(), null, false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		handler = new Handler();
		requestList = new ArrayList<FriendRequestWithUser>();
		adapter = new MessageListAdapter(context, requestList);
		// 展示进度并开始刷新【避免异步请求并行】
		listView.refreshShowPorgress(1);
		// The local query goes out before refreshing is set and the server request follows; the
		// progress indicator shown above covers both.
		startSync();
		refreshing = true;
		fetchRequests();
	}

	/**
	 * 当前时间
	 */
	final String formatNow() {
		// The pattern gives month-day and 24-hour time with no year, built fresh on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 无网络文字
		case R.id.layout_no_network:
			app.openNetworkSettings(context);
			break;
		// 返回按钮
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position counts the header rows ahead of the adapter items, so 2 is subtracted: the
			// first request row arrives as position 2 and maps to adapter item 0. A bad index or a
			// null field throws into the empty catch, and nothing opens.
			if (adapter.getItem(position - 2) != null) {
				// 与当前用户进行区分
				Intent i = null;
				// When the request's uid equals the logged-in user's uid, the user's own center
				// screen opens; otherwise the profile screen opens with the request details
				// attached.
				if (((FriendRequestWithUser) adapter.getItem(position - 2))
						.getFriendRequestInfo().getUid() == app.user
						.getUserInfo().getUid()) {
					i = new Intent(context, PersonalCenterActivity.class);
				} else {
					i = new Intent(context, PersonalInfomationActivity.class);
					Bundle b = new Bundle();
					// IsAddFriend is false, Authed carries the request state, Direction carries
					// the request direction, and User goes along as a Serializable extra.
					b.putBoolean("IsAddFriend", false);
					b.putInt("Authed",
							((FriendRequestWithUser) adapter.getItem(position - 2))
									.getFriendRequestInfo().getState());
					b.putInt("Direction",
							((FriendRequestWithUser) adapter.getItem(position - 2))
									.getFriendRequestInfo().getDirection());
					b.putSerializable("User",
							((FriendRequestWithUser) adapter.getItem(position - 2))
									.getUser());
					i.putExtras(b);
				}
				startActivity(i);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 上提加载更多
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// While refreshing is true a pull only shows the alert_handling toast; otherwise the flag
		// is set and the server list is requested again.
		if (!refreshing) {
			refreshing = true;
			fetchRequests();
		} else {
			ToastUtils.showToast(context,
					getResources().getString(R.string.alert_handling));
		}
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Listeners are set here, so they are attached again on every start.
		emptyLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
}
