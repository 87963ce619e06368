/*
 * Binds the signed-in parent to a student found by a scanned code. onCreate sends the user to the
 * splash screen when the app has no user. It closes with a toast when the ScanCode or User extra
 * is missing. Otherwise it registers a receiver for service broadcasts and then builds the views.
 * submit sends the chosen relation, the scan code and the user's ssid through
 * NewServiceBroadcaster, with a loading dialog showing; the reply comes back as a broadcast to the
 * receiver created here. onDestroy unregisters the receiver, drops the handler and closes the
 * dialog.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

/**
 * 绑定学生: the student a scanned bind code stands for (extras Identity, ScanCode, User from
 * MyBindStudentActivity's 710); the parent names the relation and binds (700).
 */
public class BindStudentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity at the start of onCreate. The package-visible fields can be reached by
	 * the helper listener, receiver and handler classes that are built with this activity.
	 */
	Context context;
	/**
	 * Created in onCreate only after the user and extras checks pass, so it is still null when
	 * onCreate returned early.
	 */
	SweetAlertDialog alertDialog;
	AutoCompleteTextView studentInput;
	/**
	 * Set to null in onDestroy, so it is null once the activity is destroyed.
	 */
	Handler handler = new BindStudentHandler(this);
	private String scanCode;
	private User student;
	private TitleBar titleBar;
	private Button submitButton;

	/**
	 * Built by the field initializer before onCreate runs, but registered only after the checks in
	 * onCreate pass.
	 */
	private BroadcastReceiver receiver = new BindStudentReceiver(this);

	private void initViews() {
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.contacts_bind_student);

		TextView nameText = (TextView) findViewById(R.id.bind_student_name);
		TextView schoolText = (TextView) findViewById(R.id.bind_student_school);
		TextView classText = (TextView) findViewById(R.id.bind_student_class);
		// Each info block can be null; a missing block leaves that line as the layout has it. The
		// name falls back to the nickname when the real name is null or empty, since
		// TextUtils.isEmpty covers both.
		if (student.getPersonalInfo() != null) {
			nameText.setText(TextUtils.isEmpty(student.getPersonalInfo().getName()) ? student.getPersonalInfo()
					.getNickname() : student.getPersonalInfo().getName());
		}
		if (student.getSchoolInfo() != null) {
			schoolText.setText(student.getSchoolInfo().getName());
		}
		if (student.getClassGradeInfo() != null) {
			classText.setText(student.getClassGradeInfo().getName());
		}

		// The field offers the contacts_relations array as a one-line dropdown, but submit accepts
		// any typed text.
		studentInput = (AutoCompleteTextView) findViewById(R.id.bind_student_relation);
		studentInput.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
				getResources().getStringArray(R.array.contacts_relations)));
		studentInput.setOnTouchListener(new BindStudentDropdownTouchListener(this));
		submitButton = (Button) findViewById(R.id.bind_student_submit);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Dismisses only while the dialog is showing, so an extra call, or a call before submit, does
	 * nothing.
	 */
	final void dismissProgressDialog() {
		if (alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * The relation is trimmed; an empty or whitespace-only value shows a hint toast and nothing is
	 * sent. The same dialog is switched to a loading image without a confirm button before the
	 * request goes out.
	 */
	private void submit() {
		String relation = studentInput.getText().toString().trim();
		if (TextUtils.isEmpty(relation)) {
			ToastUtils.showToast(context, R.string.contacts_relation_hint);
			return;
		}
		alertDialog.setCustomImage(R.anim.sa_loading).setTitleText(getString(R.string.wait))
				.showConfirmButton(false).changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		alertDialog.show();
		// The binding request carries the scan code from the extras, the relation text and the
		// current user's ssid.
		NewServiceBroadcaster.sendStudentBinding(context, scanCode, relation, baseApp.user.getUserInfo().getSsid());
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
		case R.id.bind_student_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		View view = getLayoutInflater().inflate(R.layout.activity_bind_student, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		// 应用状态丢失时重新从启动页进入
		if (baseApp.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			finish();
			return;
		}
		scanCode = getIntent().getStringExtra("ScanCode");
		student = (User) getIntent().getSerializableExtra("User");
		// A missing student or an empty scan code means there is nothing to bind, so the screen
		// closes with an invalid-operation toast.
		if (student == null || TextUtils.isEmpty(scanCode)) {
			ToastUtils.showToast(context, R.string.text_invalid_operation);
			finish();
			return;
		}
		alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		// Registration comes after both early returns, so a screen that closes at once never
		// leaves a registered receiver behind.
		registerInteractionReceiver();
		initViews();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		handler = null;
		// alertDialog is null when onCreate returned early, hence the null check. Dismissing here
		// keeps the dialog from outliving the activity window.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		super.onDestroy();
	}
}
