/*
 * Shows the logged-in user's classes in a pull-to-refresh list. onCreate first checks that a user
 * is logged in. It then registers the activity's receiver for the service's interaction broadcast,
 * sets up the title bar and list, and sends the local class query and the server request, in that
 * order. Answers arrive through the receiver and handler built around this activity. The
 * package-private methods (requestClassGrades, reloadData, hideLoading, updateHeader, formatNow)
 * are the entry points those classes can use. The refreshing flag lets only one server request run
 * from pull-to-refresh at a time.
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
import cn.jallerio.xuemai.adapter.SubjectListAdapter;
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

/**
 * 我的班级 (a teacher's classes and subjects): 810 from the server, then -810 from the cache;
 * a class opens its students (ClassStudentActivity, Uid = the class id).
 */
public class MyClassGradeActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	Context context;
	XListView listView;
	SubjectListAdapter adapter;
	List dataList;
	HeaderBar emptyLayout;
	/**
	 * Set to true by sendClassGrades just before each server request. While it is true, onRefresh
	 * shows a busy toast instead of sending another request.
	 */
	boolean refreshing = false;
	/**
	 * Set to null in onDestroy, so nothing should post to it after the activity is destroyed.
	 */
	Handler handler = new ClassGradeHandler(this);
	/**
	 * Created in initList. hideLoading and updateHeader post to it, so they must not run before
	 * initList.
	 */
	private Handler delayHandler;
	private BaseApp app;
	private int uid;
	private TitleBar titleBar;

	private BroadcastReceiver receiver = new ClassGradeReceiver(this);

	private void initViews() {
		emptyLayout.setIconAndTitle(R.drawable.bg_my_class, getResources().getString(R.string.contacts_my_classes));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.contacts_my_classes));

		listView = (XListView) findViewById(R.id.class_grade_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		// The label shows the moment the screen was built, for example "03-07 14:05".
		listView.setRefreshTime(formatNow());
		// Added as a header that is not selectable and carries no data, so a tap on it is not
		// treated as a class row.
		listView.addHeaderView(emptyLayout.getView(), null, false);
	}

	private void initList() {
		delayHandler = new Handler();
		dataList = new ArrayList();
		adapter = new SubjectListAdapter(dataList, context);
		listView.setAdapter(adapter);
		// Shows the pull-to-refresh progress until an answer arrives.
		listView.refreshShowPorgress(1);
		// The local query goes out before the server request, so cached classes can appear while
		// the network answer is pending.
		requestClassGrades();
		sendClassGrades();
		listView.setOnItemClickListener(new ClassGradeItemClickListener(this));
	}

	/** 810: the teacher's classes from the server. */
	private void sendClassGrades() {
		// The flag is set before the try, so it is already true even if building the request
		// throws.
		refreshing = true;
		try {
			// Any exception here, for example a missing user info, is swallowed, and no request
			// goes out.
			NewServiceBroadcaster.sendTeacherClassListRequest(context, app.user.getUserInfo().getSsid(), uid);
		} catch (Exception e) {
		}
	}

	/** -810: the teacher's classes from the cache. */
	final void requestClassGrades() {
		NewServiceBroadcaster.sendLocalTeacherClassListQuery(context, uid);
	}

	/** 810 err 5 (no permission): forget the cached classes. */
	final void reloadData() {
		// Only deletes this teacher's stored class rows; it neither empties the list nor sends a
		// new query.
		app.database.deleteTeacherClassesByTuid(uid);
	}

	final String formatNow() {
		// A fresh SimpleDateFormat is made on each call, with a fixed pattern and Locale.CHINA.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	final void hideLoading() {
		// Posted to a Handler built on the main thread in initList, so the list is reset on the UI
		// thread.
		delayHandler.post(new ClassGradeResetRefresh(this));
	}

	final void updateHeader() {
		delayHandler.post(new ClassGradeDataRefresh(this));
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, intentFilter);
	}

	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			// unregisterReceiver throws if the receiver was never registered. That happens when
			// onCreate returned early for a missing user, and the exception is ignored here.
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
		View view = getLayoutInflater().inflate(R.layout.activity_my_class_grade, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		emptyLayout = new HeaderBar(context);
		app = BaseApp.getInstance();
		// 应用状态丢失时重新从启动页进入
		if (app.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			finish();
			return;
		}
		// Read only after the login check, because app.user is null otherwise.
		uid = app.user.getUserInfo().getUid();
		// Registered before initList sends any request, so no answer is broadcast before the
		// receiver listens.
		registerInteractionReceiver();
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// Only the refreshing flag gates pull-to-refresh; the initial requests from initList also
		// set it, through sendClassGrades.
		if (!refreshing) {
			sendClassGrades();
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
