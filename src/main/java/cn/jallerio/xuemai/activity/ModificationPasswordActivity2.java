/*
 * Lets a logged-in user change the password of the account passed in the "Account" intent extra.
 * onCreate checks the login and that extra, then wires the title bar, the two password fields and
 * the buttons, and finally shows the account read-only. When the title bar's right text is
 * pressed, the second field is checked as the new password (6 to 16 UTF-8 bytes). The MD5 of the
 * first field is then compared with BaseApp.password, and the change is broadcast through
 * NewServiceBroadcaster while a loading dialog is shown. The interaction receiver is registered
 * only after the login check passes, and onDestroy unregisters it.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

import java.io.UnsupportedEncodingException;

/**
 * 第二版修改新密码界面
 * 
 */
public class ModificationPasswordActivity2 extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Set to this at the start of checkLoginAndLoadAccount; everything that toasts or builds an
	 * Intent relies on that having run.
	 */
	Context mContext;
	BaseApp mBaseApp;
	/**
	 * True while editPassword shows plain text; it starts false, matching the masked input, and
	 * only btnPasswordShow flips it.
	 */
	private boolean isPwdShow = false;
	Handler mHandler = new ModificationPasswordActivity2Handler(this);
	/**
	 * Registered in registerInteractionReceiver only when a user is logged in, and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver = new ModificationPasswordActivity2Receiver(this);
	// 对话框
	SweetAlertDialog dialog;
	private TitleBar titleBar;
	private EditText editAccount;
	private EditText editNewPassword;
	private EditText editPassword;
	private LinearLayout layoutAccount;
	ImageView btnClose;
	ToggleButton btnPasswordShow;

	/**
	 * Holds editNewPassword's text at submit time; this is the value that is hashed and compared
	 * with the stored password.
	 */
	private String currentPassword;
	/**
	 * Holds editPassword's text at submit time; its MD5 is what gets sent as the replacement.
	 */
	private String newPassword ;
	/**
	 * UTF-8 byte count of newPassword, e.g. "abc123" gives 6 and six Chinese characters give 18.
	 */
	private int passwordByteLength;
	private String account;
	/**
	 * 初始化控件
	 */
	private void initViews() {

		// 初始化标题栏
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.modify_password_title);
		titleBar.getRightTextView().setVisibility(View.VISIBLE);
		titleBar.getRightTextView().setText(
				getResources().getString(R.string.password_change_done));
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getRightTextView().setOnClickListener(this);

		editAccount = (EditText) findViewById(R.id.editAccount);
		layoutAccount = (LinearLayout) findViewById(R.id.layoutAccount);
		editNewPassword = (EditText) findViewById(R.id.editNewPassword);
		editPassword = (EditText) findViewById(R.id.editPassword);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnPasswordShow = (ToggleButton) findViewById(R.id.btnPasswordShow);
		btnClose.setOnClickListener(this);
		btnPasswordShow.setOnClickListener(this);
		// 检测输入框是否变化
		editNewPassword.addTextChangedListener(new NewPasswordWatcher(this));
		editPassword.addTextChangedListener(new ConfirmPasswordWatcher(this));

	}

	/**
	 * 填充账号信息
	 */
	private void fillAccount() {
		// account is null when checkLoginAndLoadAccount returned on a missing user, yet onCreate
		// still calls this method, so the guard is needed.
		if (account == null) {
			return;
		}
		editAccount.setText(account.trim());
		// Disabled so the shown account can't be edited on this screen.
		editAccount.setEnabled(false);
		layoutAccount.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化上下文对象并检测用户是否登陆
	 */
	private void checkLoginAndLoadAccount() {
		mContext = this;
		mBaseApp = BaseApp.getInstance();
		// Without a logged-in user the method returns before registering the receiver, so the
		// later unregister lands in its catch.
		if (mBaseApp.user == null) {
			startActivity(new Intent(mContext, SplashActivity.class));
			finish();
			return;
		}
		registerInteractionReceiver();
		// 接受intent数据
		account = getIntent().getStringExtra("Account");
		// finish() does not stop onCreate, so initViews and fillAccount still run; an empty ""
		// extra would be shown as a blank account.
		if (TextUtils.isEmpty(account)) {
			ToastUtils.showToast(mContext, R.string.invalid_parameters);
			finish();
			return;
		}
	}

	/** 重置对话框 */
	final void showLoadingDialog() {
		// Dismiss the old dialog before the field is overwritten, so no showing window is left
		// without a reference.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The new dialog is not shown here; the caller configures it and then calls show().
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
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
		// Swallows any exception, including the one unregisterReceiver throws for a receiver that
		// was never registered, as on the early-exit path.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:// 返回上一页
			finish();
			break;
		case R.id.btnClose:// 删除密码
			// Clears only the first field (editNewPassword); editPassword keeps its text.
			editNewPassword.setText("");
			break;
		case R.id.btnPasswordShow:// 明文密文切换
			// Only editPassword switches between plain and masked text; editNewPassword keeps the
			// transformation the layout gives it.
			if (!isPwdShow) {
				btnPasswordShow.setBackgroundResource(R.drawable.ic_show_password);
				editPassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				isPwdShow = true;
			} else {
				btnPasswordShow.setBackgroundResource(R.drawable.ic_not_show_password);
				editPassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				isPwdShow = false;
			}
			break;
		case R.id.tvTopBarRight:// 完成
			mBaseApp.hideSoftInput(mContext);
			currentPassword = editNewPassword.getText().toString(); // 得到当前密码
			newPassword = editPassword.getText().toString(); // 得到新密码

			// 验证新密码是否为空
			if (TextUtils.isEmpty(newPassword)) {
				ToastUtils.showToast(mContext, R.string.enter_new_password);
				return;
			}

			// 检查密码长度 [6-16]
			if (newPassword.length() < 6) {
				ToastUtils.showToast(mContext, R.string.password_length_invalid);
				return;
			} else {
				try {
					// ASCII takes one byte and Chinese characters take three, so "密码1234" is 2×3+4
					// = 10 bytes and accepted, while six Chinese characters give 18 bytes and are
					// rejected despite being 6 characters.
					passwordByteLength = newPassword.getBytes("utf-8").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (passwordByteLength < 6 || passwordByteLength > 16) {
					// 密码字节长度必须在6到16之间
					ToastUtils.showToast(mContext, R.string.password_length_invalid);
					return;
				}
			}

			//验证原密码是否正确
			//MD5加密后比较原密码是否正确
			if (!Md5Util.md5(currentPassword).equals(mBaseApp.password)) {
				ToastUtils.showToast(mContext, R.string.old_password_wrong);
				return;
			}
			//提交修改
			try {
				// Sends the session ssid, the stored hash as the old password and the hash of the
				// new one; any exception, such as missing user info, skips the dialog without
				// feedback.
				NewServiceBroadcaster.sendPasswordChange(mContext, mBaseApp.user.getUserInfo()
						.getSsid(), BaseApp.getInstance().password, Md5Util.md5(newPassword));

				// Must come before the chained setters, because it replaces the dialog field that
				// they act on.
				showLoadingDialog(); //修改密码过程
				dialog.setTitleText(getString(R.string.modify_password_title))
						.setContentText(getString(R.string.submitting_please_wait))
						.setCustomImage(R.anim.sa_loading)
						.showConfirmButton(false)
						.setConfirmText(getString(R.string.dialog_confirm)).changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
				dialog.show();
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_modification_password2, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		// 初始化上下文对象并检测用户是否登陆
		checkLoginAndLoadAccount();
		// 初始化控件
		initViews();
		// 填充账号信息
		fillAccount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterInteractionReceiver();
		mHandler = null;
		// Dismissing here keeps the dialog window from outliving the destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) { // 判断按键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
