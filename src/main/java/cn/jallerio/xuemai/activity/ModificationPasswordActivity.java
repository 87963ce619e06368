/*
 * Lets the user either change a known password or reset a forgotten one, chosen by the
 * "IsRetrievePassword" extra. onCreate reads the extras, which can finish the activity, then binds
 * and fills the views. Tapping the title bar's right text checks the input locally, hashes the new
 * password with Md5Util, sends a change or reset request to NewService by broadcast, and shows a
 * loading dialog. ModificationPasswordReceiver and ModificationPasswordHandler are both built with
 * this activity. The receiver is registered in readIntentExtras and unregistered in onDestroy.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

import java.io.UnsupportedEncodingException;

public class ModificationPasswordActivity extends AppCompatActivity implements View.OnClickListener {

	Context context;
	SweetAlertDialog alertDialog;
	BaseApp baseApp;

	private TitleBar titleBar;

	private TextView titleView; // 标题
	private EditText accountEdit;// 账号
	private LinearLayout verifyLayout;
	private EditText oldPasswordEdit; // 要修改的旧密码
	private EditText newPasswordEdit;// 新密码输入
	private EditText confirmPasswordEdit; // 对新密码再次输入以确保输入正确

	private String account;
	private String verificationCode;
	private String phoneNumber;

	private String statusCode;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	private boolean isRetrievePassword = false;// 检索密码
	private int role; // 角色标识
	/**
	 * Counts UTF-8 bytes, not characters, and must lie in 6–16. Six ASCII letters give 6 and pass.
	 * Three Chinese characters give 9 bytes and pass, though only three characters long.
	 */
	private int passwordByteLength; // 密码长度

	Handler handler = new ModificationPasswordHandler(this);

	/**
	 * Reads "Account", "IsRetrievePassword", "VerificationCode", "PhoneNumber" and "Role", where
	 * Role defaults to -1. A missing service sends the user to the splash screen and returns
	 * before the receiver is registered.
	 */
	private void readIntentExtras() {
		this.context = this;
		baseApp = BaseApp.getInstance();

		// NewService实例为空时回到启动页
		if (baseApp.newService == null) {

			startActivity(new Intent(this.context, SplashActivity.class));
			this.finish();

			return;
		}

		// 注册Activity和NewService之间的广播接收器
		this.registerInteractionReceiver();

		// 接收传递过来的参数
		this.account = this.getIntent().getStringExtra("Account");

		// 是否是检索密码操作
		this.isRetrievePassword = this.getIntent().getBooleanExtra("IsRetrievePassword", false);

		// 输入的验证码
		this.verificationCode = this.getIntent().getStringExtra("VerificationCode");
		this.phoneNumber = this.getIntent().getStringExtra("PhoneNumber");

		this.role = this.getIntent().getIntExtra("Role", -1);

		// 检查是否为空
		if (isRetrievePassword && TextUtils.isEmpty(account) && role == 4) {
			ToastUtils.showToast(this.context, R.string.invalid_parameters);
			// finish() does not stop this method, so the next check can toast as well. onCreate
			// looks at isFinishing() to skip binding. A reset needs an account when role is 4, and
			// needs a verification code or a phone number.
			finish();
		}

		// 检查是否为空
		if (isRetrievePassword && TextUtils.isEmpty(verificationCode) && TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.showToast(this.context, R.string.invalid_parameters);
			finish();
		}
	}

	private void bindViews() {
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.modify_password_title);
		titleBar.getRightTextView().setVisibility(View.VISIBLE);
		titleBar.getRightTextView().setText(getResources().getString(R.string.password_reset_done));
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getRightTextView().setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvModificationPasswordTitle);

		accountEdit = (EditText) findViewById(R.id.etAccount);
		verifyLayout = (LinearLayout) findViewById(R.id.verifyLayout);
		oldPasswordEdit = (EditText) findViewById(R.id.etPasswordOld);
		newPasswordEdit = (EditText) findViewById(R.id.etPasswordNew);
		confirmPasswordEdit = (EditText) findViewById(R.id.etPasswordConfirm);
	}

	/**
	 * The disabled account field shows the account for role 4, the account (or empty) when there
	 * is no phone number, and the phone number otherwise, each prefixed with a tab. The
	 * old-password block is hidden when resetting.
	 */
	private void fillViews() {

		if (role == 4) {
			accountEdit.setText("\t" + account.trim());
			accountEdit.setEnabled(false);
		} else if (phoneNumber == null) { // 修改密码（非找回）时没有手机号码
			accountEdit.setText("\t" + (account == null ? "" : account.trim()));
			accountEdit.setEnabled(false);
		} else {
			accountEdit.setText("\t" + phoneNumber.trim());
			accountEdit.setEnabled(false);
		}

		if (isRetrievePassword) {
			verifyLayout.setVisibility(View.GONE);
		} else {
			verifyLayout.setVisibility(View.VISIBLE);
		}
		titleView.setText(getString(R.string.retrieve_password_title));
	}

	/*
	 * 创建加载框
	 */
	final void showProgressDialog() {
		// Dismisses a dialog still showing before replacing it. The new dialog is only built here;
		// onClick configures and shows it.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

	/*
	 * 注册Activity和NewService的通信广播接收器
	 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
	}

	/*
	 * 取消注册
	 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			unregisterReceiver(interactionReceiver);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tvTopBarRight:
			baseApp.hideSoftInput(context);
			// Checks run in this order, and the first failure toasts and stops the submission. For
			// a change, the old password must be given and its MD5 must equal baseApp.password.
			// The new password must not be empty. For a reset, the confirmation must be given and
			// must match. Finally the byte length is checked.
			oldPassword = oldPasswordEdit.getText().toString();
			newPassword = newPasswordEdit.getText().toString();
			confirmPassword = confirmPasswordEdit.getText().toString();

			// 如果旧密码为空
			if (!isRetrievePassword && TextUtils.isEmpty(oldPassword)) {
				// "请输入旧密码"
				ToastUtils.showToast(this.context, R.string.enter_old_password);
				break;
			}

			// 如果输入旧密码不对
			if (!isRetrievePassword && !Md5Util.md5(oldPassword).equals(baseApp.password)) {
				// "密码输入错误"
				ToastUtils.showToast(this.context, R.string.old_password_wrong);
				break;
			}

			// 如果新密码为空时,提示用户输入
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showToast(this.context, R.string.enter_new_password);
				break;
			}

			// 如果确认密码为空时,提示用户输入
			if (isRetrievePassword && TextUtils.isEmpty(confirmPassword)) {
				ToastUtils.showToast(this.context, R.string.enter_new_password_again);
				break;
			}

			// 如果再次输入的密码和新密码不一致,提示用户两次密码输入不一致
			// （仅在通过验证号重置登陆密码时才对此进行检查）
			if (isRetrievePassword && !newPassword.equals(confirmPassword)) {
				ToastUtils.showToast(this.context, R.string.passwords_do_not_match);
				break;
			}

			try {
				passwordByteLength = newPassword.getBytes("utf-8").length;
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
			if (passwordByteLength < 6 || passwordByteLength > 16) {
				ToastUtils.showToast(this.context, R.string.password_length_invalid);
				break;
			}

			if (isRetrievePassword) {
				statusCode = "401";

				// 发送广播交由NewService提交处理
				if (role == 1 || role == 2) {
					// For roles 1 and 2 a reset sends the phone number as the account. For
					// example, role 2 with a phone number sends that number in both places, while
					// role 4 keeps the account it was given.
					account = phoneNumber;
				}
				NewServiceBroadcaster.sendPasswordReset(this.context, this.account, this.phoneNumber,
						this.verificationCode, Md5Util.md5(this.newPassword));
			} else {
				// A change sends the user's ssid, the stored hash in baseApp.password as the old
				// password, and the MD5 of the new one. An exception here is ignored.
				try {
					// 发送广播交由NewService提交处理
					NewServiceBroadcaster.sendPasswordChange(this.context, baseApp.user.getUserInfo().getSsid(), baseApp.password,
							Md5Util.md5(this.newPassword));
				} catch (Exception ex) {
				}
			}

			// The dialog is shown only after the request has been sent, using the custom loading
			// image with its confirm button hidden.
			showProgressDialog();

			alertDialog.setTitleText(getString(R.string.modify_password_title))
					.setContentText(getString(R.string.submitting_please_wait)).setCustomImage(R.anim.sa_loading)
					.showConfirmButton(false).setConfirmText(getString(R.string.dialog_confirm)).changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
			alertDialog.show();
			break;
		}
	}

	/*
	 * 接收服务返回的广播数据
	 */
	private BroadcastReceiver interactionReceiver = new ModificationPasswordReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must exist before readIntentExtras, and binding is skipped when that
		// method has already finished the activity.
		super.onCreate(savedInstanceState);

		View main = getLayoutInflater().inflate(R.layout.activity_modification_password, null, false);
		setContentView(main);
		titleBar = new TitleBar(main);

		// 读取intent传递的数据
		readIntentExtras();
		if (isFinishing()) {
			return;
		}

		bindViews();
		fillViews();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the receiver unregistered before super.onDestroy().
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		unregisterInteractionReceiver();

		this.handler = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Swallows the menu key; every other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
