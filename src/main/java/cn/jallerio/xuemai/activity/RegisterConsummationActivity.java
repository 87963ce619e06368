/*
 * Final registration step: using the account and password that earlier screens left in BaseApp, it
 * shows a welcome text chosen by the "identity" extra and offers register, cancel and help. The
 * register button broadcasts a login and shows a loading dialog. The package-visible final methods
 * that query personal info, resend the login, show a failure screen or complete registration can
 * be called by the handler and receiver, which are built with this activity. completeRegistration
 * marks the user logged in, opens MainActivity and closes the earlier registration screens;
 * leaving by any other route logs the account out in onDestroy.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

/**
 * 用來引導用戶注冊的界面
 * 
 */
public class RegisterConsummationActivity extends BaseActivity implements
		View.OnClickListener {

	Context mContext;
	/**
	 * Set to null in onDestroy.
	 */
	Handler mHandler = new RegisterResultHandler(this);

	// 對話框
	SweetAlertDialog dialog;

	// view
	private View containerView;
	private Button btnGotoRegister;
	private Button btnCancelRegister;
	private Button btnHelp;
	private TextView textMsg;

	// data
	private boolean shouldLogout = true; // 销毁时是否注销登录
	/**
	 * Registered by checkLoginStatus only when an account is present, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new RegisterNewInteractionReceiver(this);

	/** 初始化上下文并检测是否登录 */
	private void checkLoginStatus() {
		mContext = this;
		baseApp = BaseApp.getInstance();

		// 本界面完成首次登录：要有注册时记下的账号（此时还没有 user）
		if (null == baseApp.account) {
			startActivity(new Intent(mContext, SplashActivity.class));
			finish();
			return;
		}
		// Reached only when baseApp.account is set; the early return above skips registration.
		registerInteractionReceiver();
	}

	final void submitAccountType(int identity) {
		// Forwards the identity value unchanged to the local personal-info query.
		NewServiceBroadcaster.sendLocalPersonalInfoQuery(mContext, identity);
	}

	/** 显示提醒注册失败的信息 */
	final void showLoginFailure(String title, String content) {
		// Dismisses any loading dialog before the failure screen opens; the replacement dialog it
		// leaves is not shown.
		resetDialog();

		Intent intent = new Intent(mContext, LoginFailureDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		startActivity(intent);
	}

	/** 初始化控件 */
	private void initViews() {
		btnGotoRegister = (Button) findViewById(R.id.btnGotoRegister);
		btnCancelRegister = (Button) findViewById(R.id.btnCancelRegister);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		containerView = findViewById(R.id.containerView);
		textMsg = (TextView) findViewById(R.id.textMsg);
	}

	final void confirmAccountType(int identity) {
		// Same identity value as submitAccountType, but sent through the with-identity variant of
		// the query.
		NewServiceBroadcaster.sendLocalPersonalInfoWithIdentityQuery(mContext, identity);
	}

	/** 根據不同的身份顯示不同的文字信息 */
	private void initTitle() {
		// 1 or 2 gives the welcome text; any other value, including -1 when the extra is missing,
		// gives the student text.
		int iIdentity = getIntent().getIntExtra("identity", -1);
		if (iIdentity == 1
				|| iIdentity == 2) {
			textMsg.setText(getResources().getString(R.string.register_success_welcome));
		} else {
			textMsg.setText(getResources().getString(R.string.register_success_student));
		}
	}

	/** 重置對話框 */
	final void resetDialog() {
		// Dismiss before replacing so the previous window isn't left showing without a reference.
		if (null != dialog && dialog.isShowing())
			dialog.dismiss();
		// Created unshown; callers set it up and call show().
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

	/** 注册成功跳轉 */
	final void completeRegistration() {
		// 完成用戶登入操作
		baseApp.isLogged = true; // set the value to notify that the user has logged in
		PrefUtils.putBoolean(mContext, "is_logged", true);
		try {
			// If user or its info is missing, the uid is not saved, though is_logged was already
			// written above.
			PrefUtils.putInt(mContext,
					"last_login_uid",
					baseApp.user.getUserInfo().getUid());
		} catch (Exception e) {
		}

		// open up the main activity
		startActivity(new Intent(mContext, MainActivity.class));
		// Cleared before finish() so onDestroy keeps the session that was just completed instead
		// of logging it out.
		shouldLogout = false;
		// 关闭注冊页面
		if (null != RegisterInfoConfirmActivity.instance) {
			RegisterInfoConfirmActivity.instance.finish();
			RegisterInfoConfirmActivity.instance = null;
		}
		if (null != RegisterInfoActivity2.instance) {
			RegisterInfoActivity2.instance.finish();
			RegisterInfoActivity2.instance = null;
		}
		if (null != RegisterInfoParentActivity.instance) {
			RegisterInfoParentActivity.instance.finish();
			RegisterInfoParentActivity.instance = null;
		}
		finish();

		Log.i("Tag", "完成，finish且跳转main");
	}

	final void sendRegistrationData() {
		// Uses sendLocalLogin with the stored credentials, a different call from the sendLogin the
		// register button uses.
		NewServiceBroadcaster.sendLocalLogin(mContext,
				baseApp.account,
				baseApp.password);
	}

	/**
	 * 注册连接并接受广播
	 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter filter = new IntentFilter(
				"cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, filter);
	}

	/** 取消通讯广播监听 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent i;
		int id = v.getId();
		switch (id) {
		case R.id.btnCancelRegister: // 取消
			// Cancel and back both log out and return to LoginActivity; shouldLogout is still
			// true, so onDestroy logs out again.
			baseApp.logout();
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			break;
		case R.id.btnGotoRegister: // 注册
			// The login request goes out first, then resetDialog replaces any earlier dialog with
			// the loading one.
			NewServiceBroadcaster.sendLogin(mContext,
					baseApp.account,
					baseApp.password);

			resetDialog();
			dialog.setTitleText(getString(R.string.logging_in))
					.setContentText(getString(R.string.logging_in_please_wait))
					.setCustomImage(R.anim.sa_loading)
					.showConfirmButton(false).changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
			dialog.show();

			break;
		case R.id.btnHelp: // 帮助
			// Opens BrowserActivity2 with the help title and a fixed help-page address.
			i = new Intent(mContext, BrowserActivity2.class);
			i.putExtra("Title", getString(R.string.register_help));
			i.putExtra("Url",
					"http://www.app.example/phone/help/help.html");
			startActivity(i);
			break;

		case R.id.back: // 返回
			baseApp.logout();
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_register_consummation, null, false);
		setContentView(view);
		// 檢測用戶是否登入
		checkLoginStatus();
		// 初始化控件
		initViews();
		// 初始化title
		initTitle();
	}

	@Override
	protected void onDestroy() {
		// 取消廣播接受器
		unregisterInteractionReceiver();
		// 移除handler
		mHandler = null;
		// 關閉dialog
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// True unless completeRegistration ran, so any other way this screen is destroyed ends the
		// session.
		if (shouldLogout) {
			baseApp.logout();
		}
		// super.onDestroy runs last, after the cleanup above has used baseApp and the dialog.
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user has to choose register, cancel or the back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断按键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The buttons exist here because initViews ran in onCreate.
		btnGotoRegister.setOnClickListener(this);
		btnCancelRegister.setOnClickListener(this);
		btnHelp.setOnClickListener(this);
	}
}
