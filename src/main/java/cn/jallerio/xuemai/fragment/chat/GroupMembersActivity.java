/*
 * Lists the members of a group passed in as a serialized Group extra, with pull-to-refresh.
 * onCreate sets context, inflates the layout shared with the group detail screen, resolves the
 * session and the group, and stops setup early when no group was found. initData attaches an empty
 * ContactListAdapter, then sends a local member query and a server detail request through
 * NewServiceBroadcaster. Replies arrive on interactionReceiver, and postFirstUpdate and
 * postSecondUpdate queue follow-up tasks on handler.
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

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.adapter.ContactListAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 群成员列表
 * 
 */
public class GroupMembersActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	// 数据相关
	Context context;
	BaseApp app;
	List memberList;
	ContactListAdapter memberAdapter;
	Group groupItem;
	private Handler handler;
	// 界面相关
	XListView listView;
	private TitleBar titleBar;
	boolean refreshing = false;// 刷新状态（下拉刷新与上提加载）

	/**
	 * 数据填充与UI变化Handler
	 */
	Handler mainHandler = new GroupMembersHandler(this);

	/**
	 * 请求群信息
	 */
	private void requestGroupDetail(int groupId) {
		try {
			// If there is no user or no user info, the exception is caught and no server request
			// is sent.
			NewServiceBroadcaster.sendGroupDetailsRequest(context, app.user.getUserInfo().getSsid(), groupId);
		} catch (Exception e) {
		}
	}

	/**
	 * 请求群成员
	 */
	final void requestMemberList(int groupId) {
		NewServiceBroadcaster.sendLocalGroupMemberListQuery(context, groupId);
	}

	/**
	 * 提交刷新队列
	 */
	final void postFirstUpdate() {
		// handler is created on the main thread in initData, so the task runs there after the
		// current callback returns.
		handler.post(new GroupMembersDataRefresh(this));
	}

	/**
	 * 提交更新列表
	 */
	final void postSecondUpdate() {
		handler.post(new GroupMembersResetRefresh(this));
	}

	/**
	 * 服务广播接收器
	 */
	private BroadcastReceiver interactionReceiver = new GroupMembersReceiver(this);

	/*************************************************
	 * 生命周期
	 *************************************************/

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because initGroupSession uses context for the Intent, the toast and the
		// receiver registration.
		context = this;
		// 界面初始化
		View root = getLayoutInflater().inflate(R.layout.activity_group_infomation, null, false);
		setContentView(root);
		titleBar = new TitleBar(root);
		initGroupSession();
		// groupItem is null both when no user is logged in and when the Group extra is missing. In
		// either case finish() has already been called, and the view and data setup is skipped.
		if (groupItem == null) {
			return;
		}
		initViews();
		initData();
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		super.onStart();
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
		// The menu key is consumed by returning true; every other key gets the default handling.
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
			// unregisterReceiver throws for a receiver that was never registered, as when there
			// was no user; the catch lets onDestroy finish.
			unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
		}
	}

	/*************************************************
	 * 工具方法
	 *************************************************/

	/**
	 * 缓存环境和数据
	 */
	private void initGroupSession() {
		app = BaseApp.getInstance();
		if (app.user == null) {
			// 跳转到主界面
			Intent i = new Intent(context, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			// 注册Activity通讯广播监听（仅用于当前用户）
			registerInteractionReceiver();
			// The whole Group is read as a Serializable extra; a missing one gets a toast and
			// finish(), and onCreate then returns early.
			groupItem = (Group) getIntent().getSerializableExtra("Group");
			if (groupItem == null) {
				// 缺失数据
				ToastUtils.showToast(context, R.string.alert_exception);
				finish();
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// 绑定视图
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.chat_group_members));
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		// No header row is added here, unlike the detail screen, so adapter rows start right after
		// anything XListView places itself.
		listView.setRefreshTime(formatNow());
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		handler = new Handler();
		memberList = new ArrayList<>();
		memberAdapter = new ContactListAdapter(context, memberList);
		listView.setAdapter(memberAdapter);
		listView.refreshShowPorgress(1);
		// The local member query goes first and the server detail request follows, both for the
		// gid of the passed group.
		requestMemberList(groupItem.getGroupInfo().getGid());
		requestGroupDetail(groupItem.getGroupInfo().getGid());
		// 设置点击事件
		listView.setOnItemClickListener(new GroupMembersItemClickListener(this));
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
		// initData never sets refreshing, so the first pull is accepted even while the initial
		// progress is showing; a pull resends only the server detail request.
		if (!refreshing) {
			refreshing = true;
			requestGroupDetail(groupItem.getGroupInfo().getGid());
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
