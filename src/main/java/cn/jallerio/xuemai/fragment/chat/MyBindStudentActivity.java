/*
 * Lists a parent's bound students in an XListView whose first added header is a HeaderBar that
 * also serves as the empty view, and starts a QR scan to bind another student. Requests go out
 * through NewServiceBroadcaster, and the receiver listens on the service's interaction action for
 * answers. For that reason, onCreate registers the receiver and EventBus before initList sends its
 * first requests. hideLoading and updateEmptyView post to delayHandler, so they run on the main
 * thread and need initList to have run first.
 */
package cn.jallerio.xuemai.fragment.chat;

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
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.StudentAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.XListView;
import cn.jallerio.xuemai.view.scancode.LoginCaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的孩子 (a parent's bound students): 500 from the server, then -500 from the cache.
 * Extra "Activity": 1 (from Mine) a student opens its details; 2 (from the contacts) a student
 * opens the option popup (profile or teachers). The title's right text scans a student's bind
 * code: 710 tells who it is, then BindStudentActivity asks the relation and binds (700).
 */
public class MyBindStudentActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * onActivityResult accepts a result only under this request code.
	 */
	private static final int SCAN_REQUEST_CODE = 10088;

	Context context;
	XListView listView;
	StudentAdapter adapter;
	List dataList;
	HeaderBar emptyLayout;
	/**
	 * Becomes true in requestStudents; while it is true, onRefresh shows alert_handling instead of
	 * sending another 500.
	 */
	boolean refreshing = false;
	/**
	 * A list position, so it counts header rows; onEventMainThread subtracts 2 to get an adapter
	 * index, which means position 2 reads the first student.
	 */
	int selectedPosition = -1;
	Intent intent;
	/**
	 * One bundle is shared by every intent started here, so keys put for one launch stay in it for
	 * later launches.
	 */
	Bundle bundle = new Bundle();
	SweetAlertDialog alertDialog;
	/** The kind of code scanned: a student's bind code. */
	int identity = 4;
	/**
	 * The last scanned code; it stays "" until a scan returns text.
	 */
	String scanCode = "";
	Handler handler = new BindStudentHandler(this);
	private Handler delayHandler;
	private BaseApp app;
	private int uid;
	private TitleBar titleBar;

	private BroadcastReceiver receiver = new BindStudentReceiver(this);

	private void initViews() {
		emptyLayout.setIconAndTitle(R.drawable.bg_my_stuent_bind, getResources().getString(R.string.contacts_my_students));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.contacts_my_students));
		titleBar.getRightTextView().setVisibility(View.VISIBLE);
		titleBar.getRightTextView().setText(getResources().getString(R.string.contacts_bind_student));
		titleBar.getRightTextView().setOnClickListener(this);

		listView = (XListView) findViewById(R.id.bind_student_list);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		// The refresh time is shown as month-day and 24-hour hour:minute.
		listView.setRefreshTime(formatNow());
		// The header is added as not selectable, so tapping it is not an item click.
		listView.addHeaderView(emptyLayout.getView(), null, false);
	}

	private void initList() {
		delayHandler = new Handler();
		dataList = new ArrayList();
		adapter = new StudentAdapter(context, dataList);
		listView.setAdapter(adapter);
		listView.refreshShowPorgress(1);
		// The cached list (-500) is asked for first so something can show before the server's
		// answer (500) arrives.
		refreshList();
		requestStudents();
		listView.setOnItemClickListener(new BindStudentItemClickListener(this));
	}

	/** 500: the bound students from the server. */
	private void requestStudents() {
		refreshing = true;
		try {
			// Any exception while building or sending the request is swallowed, and refreshing
			// stays true.
			NewServiceBroadcaster.sendBoundStudentListRequest(context, uid, app.user.getUserInfo().getSsid());
		} catch (Exception e) {
		}
	}

	/** -500: the bound students from the cache. */
	final void refreshList() {
		NewServiceBroadcaster.sendLocalBoundStudentListQuery(context, uid);
	}

	final String formatNow() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	final void hideLoading() {
		// delayHandler is created on the main thread in initList, so the posted runnable runs on
		// the UI thread after the current message.
		delayHandler.post(new BindStudentResetRefresh(this));
	}

	final void updateEmptyView() {
		delayHandler.post(new BindStudentDataRefresh(this));
	}

	/** 500 err 5: no student is bound here; the header's empty line says so. */
	final void showBindHint() {
		emptyLayout.showEmpty();
	}

	final void resetDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// A showing dialog is dismissed before a fresh one replaces it, so at most one of these
		// dialogs is visible.
		alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

	/** 700 (a student was bound from BindStudentActivity): load the list again. */
	final void showLoading() {
		listView.refreshShowPorgress(1);
		requestStudents();
	}

	private void startScan() {
		Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
		scanIntent.putExtra("CHARACTER_SET", "UTF-8");
		scanIntent.setClass(this, LoginCaptureActivity.class);
		startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, another request code or a missing intent is ignored.
		if (requestCode != SCAN_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
			return;
		}
		scanCode = data.getStringExtra("SCAN_RESULT");
		// An empty or missing SCAN_RESULT shows code_error and sends nothing.
		if (TextUtils.isEmpty(scanCode)) {
			ToastUtils.showToast(context, getResources().getString(R.string.code_error));
			return;
		}
		resetDialog();
		// The loading dialog hides its confirm button while the bind-info request is out.
		alertDialog.setCustomImage(R.anim.sa_loading).setTitleText(getString(R.string.wait)).showConfirmButton(false);
		alertDialog.show();
		NewServiceBroadcaster.sendBindInfoRequest(context, identity, scanCode);
	}

	/** The option popup of a student (Activity 2): 3 its profile, 4 its teachers. */
	public void onEventMainThread(IntHolder holder) {
		// The popup's choice refers to the student last selected in the list.
		StudentBind studentBind = (StudentBind) adapter.getItem(selectedPosition - 2);
		if (holder.getValue() == 3) {
			intent = new Intent(context, PersonalInfomationActivity.class);
			bundle.putBoolean("IsAddFriend", false);
			bundle.putSerializable("User", studentBind.getSuser());
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (holder.getValue() == 4) {
			intent = new Intent(context, StudentTeacherActivity.class);
			bundle.putInt("Uid", studentBind.getStudentBindInfo().getSuid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, intentFilter);
	}

	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		// unregisterReceiver throws for a receiver that was never registered, which is the case in
		// onDestroy after onCreate returns early because there is no user; the catch covers that.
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
		case R.id.tvTopBarRight:
			startScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The inflated root is kept so TitleBar can find the title views inside it.
		View view = getLayoutInflater().inflate(R.layout.activity_my_bind_student, null, false);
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
		// Read only after the null check, since it dereferences app.user.
		uid = app.user.getUserInfo().getUid();
		// Both registrations come before initList, whose requests would otherwise be answered
		// before anything is listening.
		registerInteractionReceiver();
		EventBus.getDefault().register(this);
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		EventBus.getDefault().unregister(this);
		handler = null;
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// A pull made during a request only shows a toast; it does not queue a second request.
		if (!refreshing) {
			requestStudents();
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.alert_handling));
		}
	}
}
