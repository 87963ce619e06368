/*
 * Lists the teachers of the student whose uid arrives in the Intent extra "Uid". Setup follows the
 * other contact-list screens, with checkLogin, initViews and initList run in onCreate. initList
 * sends no request: the server request goes out in onStart, so it repeats each time the screen
 * becomes visible. loadData, which sends the local query, is not called within this class. Replies
 * come through StudentTeacherInteractionReceiver, and refreshListView and stopRefreshing post
 * tasks to handler.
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
import android.widget.LinearLayout;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.TeacherAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 学生的老师列表
 */
public class StudentTeacherActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	Context context;
	XListView listView;
	HeaderBar emptyView;
	List teacherClasses;
	TeacherAdapter adapter;
	private Handler handler;
	/**
	 * Stays 0 when no user is signed in, because the extra is read only in checkLogin's else
	 * branch; it is -1 when the extra is absent.
	 */
	private int uid;
	private HashMap cache = new HashMap();
	boolean isLoading = false;
	Handler refreshHandler = new StudentTeacherHandler(this);
	private TitleBar titleBar;
	private LinearLayout bottomLayout;
	/**
	 * Created with the field but registered only by checkLogin when a user exists; unregistering
	 * tolerates a receiver that was never registered.
	 */
	private BroadcastReceiver interactionReceiver = new StudentTeacherInteractionReceiver(
			this);

	private void checkLogin() {
		baseApp = BaseApp.getInstance();
		// 应用状态丢失时重新从启动页进入
		if (baseApp.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			finish();
		} else {
			registerInteractionReceiver();
			uid = getIntent().getIntExtra("Uid", -1);
			// 未传入Uid时提示并关闭
			if (uid == -1) {
				ToastUtils.showToast(context, R.string.invalid_parameters);
				// An activity finished during onCreate skips onStart, so no server request is sent
				// for a missing uid.
				finish();
			}
		}
	}

	private void initViews() {
		emptyView.setIconAndTitle(R.drawable.bg_my_teacher, getResources()
				.getString(R.string.teachers_label));
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(getResources().getString(R.string.student_teachers_title));

		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		listView = (XListView) findViewById(R.id.coming_event_lv);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
		listView.addHeaderView(emptyView.getView(), null, false);
	}

	private void initList() {
		handler = new Handler();
		teacherClasses = new ArrayList();
		adapter = new TeacherAdapter(context, teacherClasses);
		listView.setAdapter(adapter);
		listView.refreshShowPorgress(1);
		// Unlike MyTeacherActivity, nothing is requested here; onStart sends the request.
		listView.setOnItemClickListener(new StudentTeacherItemClickListener(
				this));
	}

	final String getRefreshTime() {
		return (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA))
				.format(new Date());
	}

	final void refreshListView() {
		// handler exists only after initList, so a post before it would find null.
		handler.post(new StudentTeacherRefreshTask(this));
	}

	final void stopRefreshing() {
		handler.post(new StudentTeacherLoadCompleteTask(this));
	}

	final void clearCachedData() {
		try {
			// Uses the student uid from the Intent; with no student record nothing is deleted, and
			// exceptions are swallowed.
			StudentInfo studentInfo = baseApp.database.findStudentInfoByUid(uid);
			if (studentInfo != null) {
				baseApp.database.deleteTeacherClassInfoByCid(studentInfo.getCid());
			}
		} catch (Exception e) {

		}
	}

	/** The bottom bar: call the school's service line (opens the dialer). */
	private void contactService() {
		startActivity(new Intent(Intent.ACTION_DIAL));
	}

	private void requestTeachers() {
		try {
			// Pairs the signed-in user's session id with the uid of the student being viewed.
			NewServiceBroadcaster.sendStudentTeacherListRequest(context, baseApp.user.getUserInfo()
					.getSsid(), uid);
		} catch (Exception e) {

		}
	}

	final void loadData() {
		// Nothing in this class calls this local query.
		NewServiceBroadcaster.sendLocalStudentTeacherListQuery(context, uid);
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
	}

	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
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
		refreshHandler = null;
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// A pull while a request is pending only shows a toast; isLoading is not reset in this
		// class, and the onStart request neither checks nor sets it.
		if (!isLoading) {
			isLoading = true;
			requestTeachers();
		} else
			ToastUtils.showToast(context, getResources().getString(
					R.string.refresh_in_progress));
	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is attached on every start, and every start also sends a fresh server
		// request for the teacher list.
		bottomLayout.setOnClickListener(this);
		requestTeachers();
	}

}
