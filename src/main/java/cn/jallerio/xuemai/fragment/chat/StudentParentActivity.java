/*
 * Shows the list of parents bound to one student, whose id arrives as the "Uid" intent extra.
 * onCreate inflates the layout, then checkLogin, initViews and initList run in that order: the
 * last creates the handler and adapter before any data is requested. Data is first asked for from
 * the local store and then from the network, both by broadcast through NewServiceBroadcaster.
 * Replies come back on the interaction broadcast and are handled by StudentParentReceiver.
 * refreshListView and stopRefreshing post their work onto the handler.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.ParentAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentParentActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	Context context;
	XListView listView;
	HeaderBar emptyView;
	List studentBinds;
	ParentAdapter adapter;
	private Handler handler;
	/**
	 * Student id read from the intent; -1 means it was missing.
	 */
	private int uid;
	/**
	 * Guards onRefresh so that a second pull does not send a new request while one is already
	 * running.
	 */
	boolean isLoading = false;
	Handler refreshHandler = new StudentParentHandler(this);
	private TitleBar titleBar;

	private void checkLogin() {
		baseApp = BaseApp.getInstance();
		// 应用状态丢失时重新从启动页进入
		if (baseApp.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			finish();
		} else {
			registerInteractionReceiver();
			// The -1 default lets a missing extra be told apart from a real id.
			uid = getIntent().getIntExtra("Uid", -1);
			// 未传入Uid时提示并关闭
			if (uid == -1) {
				ToastUtils.showToast(context, R.string.invalid_parameters);
				finish();
			}
		}
	}

	private void initViews() {
		emptyView.setIconAndTitle(R.drawable.bg_my_parent, getResources()
				.getString(R.string.parents_label));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.student_parents_title));
		findViewById(R.id.bottom_layout).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.coming_event_lv);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
		// Passing false makes the header non-selectable, so it sits above the parent rows without
		// acting as an item.
		listView.addHeaderView(emptyView.getView(), null, false);
	}

	private void initList() {
		handler = new Handler();
		// The adapter is given this same list object, so later changes to studentBinds show up
		// once the adapter is refreshed.
		studentBinds = new ArrayList();
		adapter = new ParentAdapter(context, studentBinds);
		listView.setAdapter(adapter);
		listView.refreshShowPorgress(1);
		// The local cache is queried before the network request, so stored parents can show while
		// fresh data is on its way.
		loadData();
		requestParents();
		listView.setOnItemClickListener(new StudentParentItemClickListener(
				this));
	}

	private void requestParents() {
		try {
			// Any exception here, such as one from reading the logged-in user, is swallowed, and
			// no request is sent.
			NewServiceBroadcaster.sendGuardianListRequest(context, baseApp.user.getUserInfo()
					.getSsid(), uid);
		} catch (Exception e) {

		}
	}

	final void loadData() {
		NewServiceBroadcaster.sendLocalGuardianListQuery(context, uid);
	}

	final String getRefreshTime() {
		// Formats the current time as month-day hour:minute under the China locale, for the list's
		// "last refreshed" label.
		return (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA))
				.format(new Date());
	}

	final void refreshListView() {
		// Needs initList to have run first, because the handler is created there.
		handler.post(new StudentParentListRefreshTask(this));
	}

	final void stopRefreshing() {
		handler.post(new StudentParentStopRefreshTask(this));
	}

	final void clearCachedData() {
		// Removes every cached bind row for this student from the local database.
		baseApp.database.deleteAllStudentBindInfoBySuid(uid);
	}

	/** The bottom bar: call the school's service line (opens the dialer). */
	private void contactService() {
		startActivity(new Intent(Intent.ACTION_DIAL));
	}

	/**
	 * The receiver is built together with the activity but only registered in checkLogin when a
	 * user exists.
	 */
	private BroadcastReceiver interactionReceiver = new StudentParentReceiver(
			this);

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
	}
	
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			// When no user was found the receiver was never registered, and unregisterReceiver
			// throws for an unregistered receiver; the catch absorbs that.
			unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.bottom_layout:
			contactService();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View view = getLayoutInflater().inflate(R.layout.activity_contact_list,
				null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		emptyView = new HeaderBar(context);
		checkLogin();
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		// Dropping the handler reference lets it stop pointing at this activity once it is
		// destroyed.
		refreshHandler = null;
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// While isLoading is true, a pull shows a "refresh in progress" toast instead of sending
		// another request.
		if (!isLoading) {
			isLoading = true;
			requestParents();
		} else
			ToastUtils.showToast(context, getResources().getString(R.string.refresh_in_progress));
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

}
