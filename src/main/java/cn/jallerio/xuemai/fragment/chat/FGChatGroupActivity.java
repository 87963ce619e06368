/*
 * Shows the logged-in user's group chat list and opens a group conversation when a row is tapped.
 * onCreate caches the app session, builds the title bar and a pull-to-refresh list, then sends a
 * local group list query followed by a server request, both as broadcasts through
 * NewServiceBroadcaster. Replies arrive on interactionReceiver, and postRefresh and postListUpdate
 * queue follow-up tasks on handler. The refreshing flag is set before each request, and while it
 * is true onRefresh turns away a new pull. The activity also joins the static network listener
 * list so the no-network banner follows connectivity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.adapter.GroupListAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.broad.NetworkBroadcastReceiver;
import cn.jallerio.xuemai.broad.NetworkListener;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 群聊列表
 * 
 */
public class FGChatGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		NetworkListener, XListView.IXListViewListener {

	public Context context;
	private BaseApp app;
	private View rootView;
	private TitleBar titleBar;
	XListView listView;
	private LinearLayout emptyLayout;
	/**
	 * groupList and dataList both start as empty Group lists in initData; dataList is the one
	 * handed to the adapter.
	 */
	List groupList;
	List dataList;
	GroupListAdapter adapter;
	/**
	 * Created in initData, so postRefresh and postListUpdate must not be called before onCreate
	 * has finished.
	 */
	private Handler handler;
	HeaderBar headerHelper;
	boolean refreshing = false;// 刷新状态（下拉刷新与上提加载）

	/**
	 * 数据填充与UI变化Handler
	 */
	Handler mainHandler = new GroupChatHandler(this);

	/**
	 * 服务广播接收器
	 */
	private BroadcastReceiver interactionReceiver = new GroupChatReceiver(this);

	/*************************************************
	 * 网络请求
	 *************************************************/

	/**
	 * 同步入口
	 */
	final void startSync() {
		NewServiceBroadcaster.sendLocalGroupListQuery(context);
	}

	/**
	 * 请求群信息
	 */
	void requestGroupInfo(int groupId) {
		try {
			// If there is no user or no user info, the exception is caught here and no request
			// goes out.
			NewServiceBroadcaster.sendGroupDetailsRequest(context, app.user.getUserInfo().getSsid(), groupId);
		} catch (Exception e) {
		}
	}

	/**
	 * 请求群列表
	 */
	private void fetchGroupList() {
		try {
			NewServiceBroadcaster.sendGroupListRequest(context, app.user.getUserInfo().getSsid());
		} catch (Exception e) {
		}
	}

	/**
	 * 提交刷新
	 */
	final void postRefresh() {
		// Built with new Handler() on the main thread in initData, so the task runs later on the
		// main looper, after the current callback returns.
		handler.post(new GroupChatRefreshTask(this));
	}

	/**
	 * 更新列表
	 */
	final void postListUpdate() {
		handler.post(new GroupChatStopRefreshTask(this));
	}

	/*************************************************
	 * 生命周期
	 *************************************************/

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前界面
		context = this;
		// 注册网络监听
		NetworkBroadcastReceiver.listeners.add(this);
		// 界面初始化
		rootView = getLayoutInflater().inflate(R.layout.fragment_setting_chat_group, null, false);
		setContentView(rootView);
		titleBar = new TitleBar(rootView);
		// HeaderBar is built from context, so context = this above has to come first.
		headerHelper = new HeaderBar(context);
		// Runs before initViews and initData; if it finishes the activity for a missing user,
		// onCreate still carries on through the rest of the setup.
		initSession(rootView);
		initViews(rootView);
		initData(rootView);
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Click listeners are attached here rather than in onCreate, so they are set again each
		// time the activity starts.
		emptyLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		// 取消注册网络监听
		NetworkBroadcastReceiver.listeners.remove(this);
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
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, as happens when initSession found no user; the catch lets onDestroy go
			// on to the superclass call.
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
	private void initSession(View root) {
		app = BaseApp.getInstance();
		// A null user means no session: MainActivity is opened, this activity finishes, and the
		// interaction receiver is never registered.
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
	private void initViews(View root) {
		// 绑定控件
		headerHelper.setIconAndTitle(R.drawable.ic_chat_group, getResources().getString(R.string.chat_group));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.personal_more_create);
		// The no-network layout also acts as a button; onClick opens the network settings when it
		// is tapped.
		emptyLayout = (LinearLayout) root.findViewById(R.id.layout_no_network);
		listView = (XListView) root.findViewById(R.id.content_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatNow());
		// The HeaderBar view is added as a non-selectable row, so list positions include it ahead
		// of the groups.
		listView.addHeaderView(headerHelper.getView(), null, false);
	}

	/**
	 * 初始化数据
	 */
	private void initData(View root) {
		// 判断网络状态
		if (NetworkUtil.isNetworkAvailable(context)) {
			// Sets the banner from the connectivity state at startup; later changes arrive through
			// onNetworkChanged.
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		// 初始化数据
		handler = new Handler();
		dataList = new ArrayList<Group>();
		groupList = new ArrayList<Group>();
		adapter = new GroupListAdapter(dataList, context);
		// 展示进度并开始刷新【避免异步请求并行】
		listView.refreshShowPorgress(1);
		refreshing = true;
		// The local list query goes out first and the server request follows. refreshing is
		// already true for both, so a pull during this first load only shows the alert toast.
		startSync();
		// 请求群列表
		fetchGroupList();
	}

	/**
	 * 当前时间
	 */
	final String formatNow() {
		// The pattern gives month-day and 24-hour time with no year; a new SimpleDateFormat is
		// built on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 网络状态改变时的监听回调
	 */
	@Override
	public void onNetworkChanged() {
		// Same check as initData, run again on each change reported through
		// NetworkBroadcastReceiver.
		if (NetworkUtil.isNetworkAvailable(context)) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition on the parent accounts for the header row, so position is used as
		// given.
		Group group = (Group) parent.getItemAtPosition(position);
		// 跳转到群聊天界面，并传递群对象
		Intent i = new Intent(context, ChatConversationActivity.class);
		Bundle bundle = new Bundle();
		// ChatType 2 and the Group, sent as a Serializable extra, go to the conversation screen
		// under these keys.
		bundle.putInt("ChatType", 2);
		bundle.putSerializable("Group", group);
		i.putExtras(bundle);
		startActivity(i);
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
		// One request at a time: while refreshing is true, another pull shows the alert_handling
		// toast and sends nothing.
		if (!refreshing) {
			refreshing = true;
			fetchGroupList();
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
