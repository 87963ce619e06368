/*
 * Shows one group's details: a header with avatar, name, member count and membership label, above
 * a pull-to-refresh member list. onCreate runs initGroupSession, initViews and loadData in that
 * order. The first reads the user and the launch extras, the second builds the header into the
 * list, and the third fills the header and sends a local detail query and a server refresh request
 * through NewServiceBroadcaster. The interaction receiver and mainHandler are built around this
 * activity. The refreshing flag keeps pulls from stacking requests.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.adapter.ContactListAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 群详情
 * 
 */
public class GroupInfomationActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	public Context context;
	// 数据相关
	BaseApp app;
	/**
	 * Either taken from the passed Group's info or from the "Gid" extra; it is -1 when "Gid" is
	 * absent and stays 0 when a chat launch carries no group info.
	 */
	int groupId;
	GroupInfo groupInfo;
	Group groupItem;
	/**
	 * Raw list that the adapter reads; it is created empty in loadData and must keep its identity,
	 * since the adapter was built with this same instance.
	 */
	List memberList;
	ContactListAdapter memberAdapter;
	/**
	 * Null until loadData runs, so postFirstUpdate and postSecondUpdate may only be called after
	 * onCreate has finished.
	 */
	private Handler handler;
	// 插件
	BitmapUtils bitmapUtils;
	// 界面元素
	private TitleBar titleBar;
	private View headerView;
	ImageView avatarView;
	TextView nameView;
	TextView memberCountView;
	private TextView pendingView;
	private TextView joinedView;
	private TextView blockedView;
	private RelativeLayout infoLayout;
	private Button actionButton;
	XListView listView;
	/**
	 * Set to true before each server request; while it is true, onRefresh sends nothing.
	 */
	boolean refreshing = false;// 刷新状态（下拉刷新与上提加载）

	/**
	 * 数据填充与UI变化Handler
	 */
	Handler mainHandler = new GroupInfoHandler(this);

	/**
	 * 服务广播接收器
	 */
	private BroadcastReceiver interactionReceiver = new GroupInfoReceiver(this);

	/*************************************************
	 * 网络请求
	 *************************************************/

	/**
	 * 提交刷新队列
	 */
	final void postFirstUpdate() {
		// Queued on handler rather than run inline, so the refresh runs on a later pass of the
		// thread's message loop.
		handler.post(new GroupInfoDataRefresh(this));
	}

	/**
	 * 提交更新列表
	 */
	final void postSecondUpdate() {
		handler.post(new GroupInfoResetRefresh(this));
	}

	/**
	 * 请求群信息
	 */
	private void requestGroupRefresh(int groupId) {
		try {
			// Reads the ssid through app.user, so any failure here, such as a missing user, is
			// swallowed and no request is sent.
			NewServiceBroadcaster.sendGroupDetailsRequest(context, app.user.getUserInfo().getSsid(), groupId);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取群详情
	 */
	private void fetchGroupDetail(int groupId) {
		// Only a local query; the server request is sent separately by requestGroupRefresh.
		NewServiceBroadcaster.sendLocalGroupDetailsQuery(context, groupId);
	}

	/**
	 * 获取群成员列表
	 */
	final void requestMemberList(int groupId) {
		NewServiceBroadcaster.sendLocalGroupMemberListQuery(context, groupId);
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
		// 界面初始化
		View root = getLayoutInflater().inflate(R.layout.activity_group_infomation, null, false);
		setContentView(root);
		titleBar = new TitleBar(root);
		// Must run before initViews and loadData because it sets context, app and bitmapUtils,
		// which both of them use.
		initGroupSession();
		initViews();
		loadData();
	}

	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// 取消注册服务广播监听
		unregisterInteractionReceiver();
		// Dropped after the receiver is unregistered so this activity no longer holds the handler.
		mainHandler = null;
		super.onDestroy();
	}

	/**
	 * 忽略点击menu按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the framework's default menu handling never
		// runs.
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
			// unregisterReceiver throws if the receiver was never registered, which happens when
			// app.user was null at creation; the catch makes that case silent.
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
		context = this;
		app = BaseApp.getInstance();
		// With no logged-in user the screen finishes and opens MainActivity, and the receiver is
		// not registered.
		if (app.user == null) {
			// 跳转到主界面
			Intent i = new Intent(context, MainActivity.class);
			startActivity(i);
			finish();
		} else {
			// 注册Activity通讯广播监听（仅用于当前用户）
			registerInteractionReceiver();
			// 头像插件
			bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
			bitmapUtils.configDefaultLoadingImage(R.drawable.img_chat_avatar_group_loading);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_chat_avatar_group_failed);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			// 获取数据
			Bundle bundle = getIntent().getExtras();
			// Without extras neither the group nor "Gid" can be read, so the screen shows an error
			// toast and closes.
			if (bundle == null) {
				// 缺失数据
				ToastUtils.showToast(context, R.string.alert_exception);
				finish();
				return;
			}
			// A chat launch passes the whole Group under "Group", so the name and icon can be
			// shown before any query returns; other launches pass only the id.
			if (bundle.getBoolean("IsFromChat", false)) {
				// 来自聊天Activity
				groupItem = bundle.getSerializable("Group") != null ? (Group) bundle.getSerializable("Group")
						: null;
				if (groupItem != null && groupItem.getGroupInfo() != null) {
					groupInfo = groupItem.getGroupInfo();
					groupId = groupInfo.getGid();
				}
			} else {
				groupId = getIntent().getIntExtra("Gid", -1);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("InflateParams")
	private void initViews() {
		// 绑定视图
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.chat_group_info);
		// Inflated without a parent, so its root layout parameters are not applied; the view is
		// attached later through addHeaderView.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_chat_group_infomation_header, null);
		avatarView = (ImageView) headerView.findViewById(R.id.group_avatar_view);
		nameView = (TextView) headerView.findViewById(R.id.group_name_view);
		actionButton = (Button) headerView.findViewById(R.id.group_operate_button);
		memberCountView = (TextView) headerView.findViewById(R.id.group_member_count);
		infoLayout = (RelativeLayout) headerView.findViewById(R.id.group_info_layout);
		pendingView = (TextView) headerView.findViewById(R.id.group_header_pending_label);
		joinedView = (TextView) headerView.findViewById(R.id.group_header_joined_label);
		blockedView = (TextView) headerView.findViewById(R.id.group_header_blocked_label);
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(formatNow());
		// The false flag makes the header unselectable, so taps on it are not treated as member
		// rows.
		listView.addHeaderView(headerView, null, false);
	}

	/**
	 * 初始化数据
	 */
	private void loadData() {
		fetchGroupDetail(groupId);
		// 设置基本信息
		if (groupItem != null && groupItem.getGroupInfo() != null) {
			// Reads groupInfo, which initGroupSession set from the same groupItem check, so it is
			// not null here.
			nameView.setText(TextUtils.isEmpty(groupInfo.getName()) ? "" : groupInfo.getName());
			// A placeholder count until member data arrives.
			memberCountView.setText("0人");
			// 设置头像：默认群（无头像）
			if (TextUtils.isEmpty(groupInfo.getIco())) {
				try {
					Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.img_chat_avatar_group_default);
					avatarView.setImageBitmap(bitmap);
				} catch (Exception e) {
					avatarView.setImageResource(R.drawable.img_chat_avatar_group_default);
				}
			} else {
				// 设置头像：来自服务器
				try {
					// 身份验证
					String BASIC = "ssid" + ":" + app.user.getUserInfo().getSsid();
					// Builds an HTTP Basic credential from "ssid:" and the user's ssid,
					// Base64-encoded, and passes it with the icon request.
					String auth = "Basic " + Base64Util.encode(BASIC.getBytes());
					bitmapUtils.display(avatarView, "https://files.example:8999/" + groupInfo.getIco(),
							auth);
				} catch (Exception e) {
				}
			}
		}
		// 开始请求
		refreshing = true;
		// Sets refreshing first so a pull during this initial request only shows the busy toast.
		requestGroupRefresh(groupId);
		// 成员状态
		switch (groupItem != null && groupItem.getGroupInfo() != null ? groupItem.getGroupInfo().getType() : 0) {
		// The group type picks the membership label: 1 shows pending, 4 blocked, 2 joined, and 0
		// or any other value shows none; every case hides the action button.
		case 1:
			actionButton.setVisibility(View.GONE);
			pendingView.setVisibility(View.VISIBLE);
			break;
		case 4:
			actionButton.setVisibility(View.GONE);
			blockedView.setVisibility(View.VISIBLE);
			break;
		case 0:
			actionButton.setVisibility(View.GONE);
			break;
		case 2:
			actionButton.setVisibility(View.GONE);
			joinedView.setVisibility(View.VISIBLE);
			break;
		default:
			actionButton.setVisibility(View.GONE);
			break;
		}
		// 初始化数据
		handler = new Handler();
		// Created here, after requestGroupRefresh, so any callback that needs memberList or
		// handler must not run before loadData ends.
		memberList = new ArrayList<>();
		memberAdapter = new ContactListAdapter(context, memberList);
		listView.setAdapter(memberAdapter);
		listView.refreshShowPorgress(1);
		// 设置点击事件
		listView.setOnItemClickListener(new GroupInfoItemClickListener(this));
	}

	/**
	 * 当前时间
	 */
	final String formatNow() {
		// Formats as two-digit month-day and a 24-hour hour:minute, for example 15:07 on the fifth
		// of March gives "03-05 15:07".
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is given this listener in the shown code; the no-network case
		// applies if that view also uses it.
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
		// A new pull is accepted only after refreshing has been cleared; otherwise the user gets
		// the busy toast and no request is sent.
		if (!refreshing) {
			refreshing = true;
			requestGroupRefresh(groupId);
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
