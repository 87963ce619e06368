/*
 * Shows the students of one class, whose id arrives as the "Uid" extra: initList asks both the
 * local store and the service for the list, and pull-to-refresh repeats the service request.
 * EventBus IntHolder events with code 3 or 4 open the selected student's profile or parent list.
 * onDestroy undoes the broadcast receiver and EventBus registrations made in initState.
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
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.adapter.UserAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.XListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 班级组件学生列表界面
 * */
public class ClassStudentActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	Context activityContext;

	HeaderBar titleHeader;
	
	/** 广播接受器 */
	private BroadcastReceiver receiver = new InteractionBroadcastReceiver(this);
	
	/** 学生列表 */
	XListView listView;

	/** 消息交互 */
	Handler messageHandler = new ClassStudentHandler(this);

	/** 延迟执行消息交互 */
	private Handler delayHandler;

	/** 参数包 */
	private Bundle params = new Bundle();

	private BaseApp app;

	private Intent intent;

	List students;

	UserAdapter adapter;

	SweetAlertDialog loadingDialog;

	/**
	 * Class id from the "Uid" extra; -1 means the extra was missing.
	 */
	int uid;

	int selectedPosition = -1;
	
	private TitleBar titleBar;
	
	/** 初始化App相关数据 */
	private void initState() {
		app = BaseApp.getInstance();
		if (app.user == null) {// 判断是否登录
			startActivity(new Intent(activityContext, MainActivity.class));
			finish();
		} else {
			registerInteractionReceiver();// 注册广播
			uid = this.getIntent().getIntExtra("Uid", -1);
			if (uid == -1) {
				ToastUtils.showToast(this.activityContext,
						R.string.class_number_none);
				finish();
			}
			EventBus.getDefault().register(this);
		}
	}

	private void loadStudents(int cid) {
		try {
			// Any exception while building or sending the request is swallowed, so a failed
			// refresh shows no error.
			NewServiceBroadcaster.sendClassStudentListRequest(activityContext, app.user.getUserInfo().getSsid(),
					cid);
		} catch (Exception e) {
		}
	}

	/** 初始化View控件 */
	private void initViews() {
		// 标题栏
		titleHeader.setIconAndTitle(R.drawable.class_student_icon,
				getResources().getString(R.string.class_studentlist));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.parents_add));
		// 初始化列表
		listView = (XListView) findViewById(R.id.lvClassStudent);
		// Only pull-to-refresh is enabled; load-more and auto-load are off, which is why
		// onLoadMore is empty.
		listView.setPullRefreshEnable(true);// 添加下拉刷新
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
		// The title header is added as a non-selectable row above the students.
		listView.addHeaderView(titleHeader.getView(), null, false);
	}

	final void requestStudentList(int Uid) {
		NewServiceBroadcaster.sendLocalClassStudentListQuery(activityContext, Uid);
	}

	private void initList() {
		// 初始化数据
		delayHandler = new Handler();
		students = new ArrayList();
		adapter = new UserAdapter(activityContext, students);
		listView.setAdapter(adapter);
		listView.refreshShowPorgress(1);
		// The stored list is queried first, then the service is asked for a fresh one for the same
		// class id.
		requestStudentList(uid);
		loadStudents(uid);
		listView.setOnItemClickListener(new ClassItemClickListener(this));
	}

	final void refreshList() {
		delayHandler.post(new RefreshRunnable(this));
	}

	final String getRefreshTime() {
		// Formats the current time as month-day hour:minute for the list's last-refresh label.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		Date date = new Date();
		return formatter.format(date);
	}

	final void updateHeader() {
		delayHandler.post(new ListRefreshRunnable(this));
	}

	final void showLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Any visible dialog is dismissed before a new one of type 4 replaces it; it is created
		// here but not shown.
		loadingDialog = new SweetAlertDialog(activityContext,
				4);
	}

	final void clearUnread() {
		// Deletes the stored student records for this class id.
		app.database.deleteAllStudentInfoByCid(uid);
	}

	/** 注册通讯广播器 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter(
				"cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, intentFilter);
	}

	/** 注销通讯广播器 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			this.unregisterReceiver(receiver);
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
		activityContext = this;
		View view = getLayoutInflater().inflate(R.layout.activity_chat_classstudent, null, false);
		this.setContentView(view);
		titleBar = new TitleBar(view);
		titleHeader = new HeaderBar(activityContext);
		initState();
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistration exceptions are swallowed, covering the case where no user was logged in
		// and the receiver was never registered.
		unregisterInteractionReceiver();
		messageHandler = null;
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(IntHolder holder) {
		int code = holder.getValue();
		// selectedPosition - 2 maps the list row to the adapter index, skipping the rows above the
		// students such as the title header, so row 2 is student 0. Code 3 opens the profile with
		// IsAddFriend false; code 4 opens StudentParentActivity with the student's uid.
		if (code == 3) {
			intent = new Intent(activityContext,
					PersonalInfomationActivity.class);
			// params is one Bundle reused across events, so keys put by earlier events stay in it.
			params.putBoolean("IsAddFriend", false);
			params.putSerializable("User",
					(User) adapter.getItem(this.selectedPosition - 2));
			intent.putExtras(params);
			startActivity(intent);
		} else if (code == 4) {
			intent = new Intent(activityContext, StudentParentActivity.class);
			params.putInt("Uid", ((User) adapter
					.getItem(this.selectedPosition - 2)).getPersonalInfo()
					.getUid());
			intent.putExtras(params);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh only resends the service request; the local query from initList is not
		// repeated.
		loadStudents(uid);
	}

	@Override
	public void onLoadMore() {
	}
}
