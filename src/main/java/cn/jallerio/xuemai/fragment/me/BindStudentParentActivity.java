/*
 * Lists the parents bound to one student, whose id arrives as the Uid extra. It makes the same
 * user and extra checks as the other screens. Then it registers a broadcast receiver, sets up a
 * pull-to-refresh XListView over a ParentAdapter, and sends a guardian-list request through
 * NewServiceBroadcaster. The refreshing flag turns away new pulls while it is set. Results come
 * back through the receiver's handler and through the runnables that refreshList and onLoadFailed
 * post on the main thread; each is built with this activity.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.ParentAdapter;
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
 * The parents of a bound student (extras Uid, Name from StudentInfoDetailActivity):
 * 501 from the server, then -501 from the cache (BindStudentParentHandler); a parent opens its profile.
 */
public class BindStudentParentActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	Context context;
	int uid;
	/**
	 * The adapter is built over this same list object in initList.
	 */
	List students;
	ParentAdapter adapter;
	XListView refreshLayout;
	/**
	 * Set true each time a request goes out; while it is true, onRefresh sends nothing.
	 */
	boolean refreshing = false;
	Handler receiverHandler = new BindStudentParentHandler(this);
	/**
	 * Created in initList on the main thread, so the runnables posted through it run on the UI
	 * thread. It is null until initList runs, so refreshList and onLoadFailed need initList to
	 * have run first.
	 */
	private Handler delayHandler;
	private TitleBar titleBar;

	private BroadcastReceiver receiver = new BindStudentParentReceiver(this);

	private void initViews() {
		String name = getIntent().getStringExtra("Name");
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		// When the Name extra is absent, an empty string is used in the title format instead of
		// null.
		titleBar.getTitleView().setText(getString(R.string.contacts_student_parents, TextUtils.isEmpty(name) ? "" : name));

		refreshLayout = (XListView) findViewById(R.id.coming_event_lv);
		// Only pull-down refresh is enabled and loading more is off, which is why onLoadMore has
		// nothing to do.
		refreshLayout.setPullRefreshEnable(true);
		refreshLayout.setPullLoadEnable(false);
		refreshLayout.setAutoLoadEnable(false);
		refreshLayout.setXListViewListener(this);
		refreshLayout.setRefreshTime(getRefreshTime());
	}

	private void initList() {
		delayHandler = new Handler();
		students = new ArrayList();
		adapter = new ParentAdapter(context, students);
		refreshLayout.setAdapter(adapter);
		refreshLayout.refreshShowPorgress(1);
		// The first request goes out as soon as the adapter is attached, before the item click
		// listener is set.
		requestParents();
		refreshLayout.setOnItemClickListener(new BindStudentItemClickListener(this));
	}

	/** 501: the student's parents from the server. */
	private void requestParents() {
		// The flag is set before the send, so a pull that arrives meanwhile is turned away by
		// onRefresh. Any exception from the send is swallowed.
		refreshing = true;
		try {
			NewServiceBroadcaster.sendGuardianListRequest(context, baseApp.user.getUserInfo().getSsid(), uid);
		} catch (Exception e) {
		}
	}

	/**
	 * Formats the current time as a two-digit month and day, then 24-hour hour and minute, for the
	 * list's last-refresh label.
	 */
	final String getRefreshTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	final void refreshList() {
		delayHandler.post(new BindStudentRefreshRunnable(this));
	}

	final void onLoadFailed() {
		delayHandler.post(new BindStudentStopRefreshRunnable(this));
	}

	/** 501 err 5: the server gives no parents of this student; forget the cached ones. */
	final void onBindRejected() {
		ToastUtils.showToast(context, getResources().getString(R.string.parent_list_failed));
		// Removes every cached bind record stored for this student id from the local database.
		baseApp.database.deleteAllStudentBindInfoBySuid(uid);
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, intentFilter);
	}

	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View view = getLayoutInflater().inflate(R.layout.activity_contact_list, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		// 应用状态丢失时重新从启动页进入
		if (baseApp.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			finish();
			return;
		}
		uid = getIntent().getIntExtra("Uid", -1);
		// -1 is the default when the Uid extra is absent, so it marks a screen opened without a
		// student.
		if (uid == -1) {
			ToastUtils.showToast(context, R.string.text_invalid_operation);
			finish();
			return;
		}
		registerInteractionReceiver();
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		// After unregistering, the handler is dropped so the activity no longer holds it.
		receiverHandler = null;
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// While a request is outstanding, a second pull shows only a "being handled" toast.
		if (!refreshing) {
			requestParents();
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
