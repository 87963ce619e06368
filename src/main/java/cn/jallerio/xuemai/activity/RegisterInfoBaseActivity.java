/*
 * Shared form for the second registration step and the first password-retrieval step. onCreate
 * reads the extras, lets the subclass set the ask flags through chooseFields, then inflates the
 * layout and shows only the asked fields. Sending a code and submitting a registration go out
 * through NewServiceBroadcaster and show a loading dialog. Replies arrive as ProtocolMessage
 * broadcasts, and the receiver closes that dialog, then shows a toast or an error dialog, or moves
 * to the next screen. Retrieval sends nothing at submit and hands the fields to the password
 * screen. Account and hashed password are held from submit until the 400 reply.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

import java.io.UnsupportedEncodingException;

/**
 * 注册第二步（RegisterInfoParentActivity、RegisterInfoActivity2）和找回密码第一步共用的界面：
 * 子类在 chooseFields() 中决定要填哪些项（姓名、关系、账号、手机号码、验证码、密码）。
 * 注册：验证码 402（sendPhoneIdentity），提交 400（sendRegistration）；成功后记下账号和 MD5 密码，
 * 进入 RegisterConsummationActivity 完成首次登录。找回密码（extra "IsRetrievePassword"）：验证码 403（sendPhoneRole），
 * 然后进入 ModificationPasswordActivity 设置新密码。
 * extras："identity"（1 家长、2 老师、4 学生）、"ScanCode"、"User"（二维码对应的人）、"IsRetrievePassword"。
 */
abstract class RegisterInfoBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays -1 when the "identity" extra is absent, which matches none of the identity checks
	 * below.
	 */
	int identity;
	String scanCode;
	User scanUser;
	boolean isRetrievePassword;

	/** 本界面要填的项 */
	boolean askName, askRelation, askAccount, askPhone, askSms, askPassword;

	/** 正在提交的注册的账号和 MD5 密码 */
	private String account;
	private String md5Password;

	private SweetAlertDialog dialog;
	private EditText nameEdit, relationEdit, accountEdit, phoneEdit, smsEdit, passwordEdit, passwordConfirmEdit;
	private Button sendSmsButton, submitButton;
	private TextView whoText;

	/**
	 * Acts only on codes 400, 402 and 403 and returns early on any other code sent on the same
	 * action. The matching task is cancelled in TaskManager before the result is handled. err -1
	 * means success: a 400 reply finishes registration, and a 402 or 403 reply only toasts that
	 * the code was sent.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			int code = message.getCode();
			if (code != 400 && code != 402 && code != 403) {
				return;
			}
			TaskManager.getInstance().cancelTask(message.getHash());
			if (message.getErr() == -1) {
				dismissDialog();
				if (code == 400) {
					onRegistered();
				} else {
					ToastUtils.showToast(mContext, R.string.modify_sms_send_success);
				}
				return;
			}
			// Maps the server error number to a message. Error 10 reads as a mismatch for 403 and
			// as a bad field otherwise, 19 and 24 share the code message, and any unlisted number
			// gets the general message.
			int content;
			switch (message.getErr()) {
			case 100:
				content = R.string.MessageStatus100;
				break;
			case 101:
				content = R.string.MessageStatus101;
				break;
			case 102:
				content = R.string.MessageStatus102;
				break;
			case 10:
				content = code == 403 ? R.string.retrieve_err_mismatch : R.string.register_err_field;
				break;
			case 12:
				content = R.string.register_err_taken;
				break;
			case 15:
				content = R.string.register_err_sms;
				break;
			case 19:
			case 24:
				content = R.string.register_err_qcode;
				break;
			default:
				content = R.string.MessageStatus;
			}
			// The title tells a failed registration (400) apart from a failed code request (402 or
			// 403).
			showError(getString(code == 400 ? R.string.register_failed : R.string.register_sms_failed),
					getString(content));
		}
	};

	/** 设定 askName ... askPassword */
	abstract void chooseFields();

	/**
	 * Depends on the ask flags, which chooseFields has already set. Unasked fields are set to
	 * GONE, so the form closes up around them.
	 */
	private void bindViews(View view) {
		TitleBar titleBar = new TitleBar(view);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(isRetrievePassword ? R.string.retrieve_password_title : R.string.register_title);

		whoText = (TextView) findViewById(R.id.tvRegisterInfoWho);
		nameEdit = (EditText) findViewById(R.id.etRegisterName);
		relationEdit = (EditText) findViewById(R.id.etRegisterRelation);
		accountEdit = (EditText) findViewById(R.id.etRegisterAccount);
		phoneEdit = (EditText) findViewById(R.id.etRegisterPhone);
		smsEdit = (EditText) findViewById(R.id.etRegisterSms);
		sendSmsButton = (Button) findViewById(R.id.btnRegisterSendSms);
		passwordEdit = (EditText) findViewById(R.id.etRegisterPassword);
		passwordConfirmEdit = (EditText) findViewById(R.id.etRegisterPasswordConfirm);
		submitButton = (Button) findViewById(R.id.btnRegisterSubmit);

		nameEdit.setVisibility(askName ? View.VISIBLE : View.GONE);
		relationEdit.setVisibility(askRelation ? View.VISIBLE : View.GONE);
		accountEdit.setVisibility(askAccount ? View.VISIBLE : View.GONE);
		phoneEdit.setVisibility(askPhone ? View.VISIBLE : View.GONE);
		// Hides the whole code row, so the send button disappears along with the code field.
		findViewById(R.id.layoutRegisterSms).setVisibility(askSms ? View.VISIBLE : View.GONE);
		passwordEdit.setVisibility(askPassword ? View.VISIBLE : View.GONE);
		passwordConfirmEdit.setVisibility(askPassword ? View.VISIBLE : View.GONE);
		submitButton.setText(isRetrievePassword ? R.string.btn_next : R.string.btn_submit);

		if (scanUser != null && scanUser.getPersonalInfo() != null) {
			whoText.setText(scanUser.getPersonalInfo().getName());
			whoText.setVisibility(View.VISIBLE);
			// 老师的手机号码（验证码发到学校登记的号码）
			if (askPhone && identity == 2 && !TextUtils.isEmpty(scanUser.getPersonalInfo().getCellphone())) {
				// Pre-fills the phone only for teachers whose phone field is shown and whose
				// record has a non-empty cellphone; the user can still edit it.
				phoneEdit.setText(scanUser.getPersonalInfo().getCellphone());
			}
		} else {
			whoText.setVisibility(View.GONE);
		}

		sendSmsButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private static String text(EditText edit) {
		// Trims spaces at both ends. Passwords are read without this, so spaces around a password
		// count as part of it.
		return edit.getText().toString().trim();
	}

	/**
	 * Checks the phone first. In retrieval the account comes from the account field when it is
	 * asked, or else equals the phone, and it must not be empty. The loading dialog stays until
	 * the receiver gets the reply.
	 */
	private void sendSms() {
		String phone = text(phoneEdit);
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(mContext, R.string.tip_input_mobile);
			return;
		}
		if (isRetrievePassword) {
			String retrieveAccount = askAccount ? text(accountEdit) : phone;
			if (TextUtils.isEmpty(retrieveAccount)) {
				ToastUtils.showToast(mContext, R.string.enter_account);
				return;
			}
			NewServiceBroadcaster.sendPasswordResetSmsRequest(mContext, retrieveAccount, phone, identity);
		} else {
			NewServiceBroadcaster.sendRegistrationSmsRequest(mContext, phone, identity);
		}
		showLoading(getString(R.string.warn_send_verification_code), getString(R.string.waiting_for_verification_code));
	}

	/** 检查填写的项；有误时提示并返回 false */
	private boolean checkFields() {
		// Checks run in field order and stop at the first failure, so only one toast shows at a
		// time.
		if (askName && TextUtils.isEmpty(text(nameEdit))) {
			ToastUtils.showToast(mContext, R.string.register_name_empty);
			return false;
		}
		if (askRelation && TextUtils.isEmpty(text(relationEdit))) {
			ToastUtils.showToast(mContext, R.string.register_relation_empty);
			return false;
		}
		if (askAccount && TextUtils.isEmpty(text(accountEdit))) {
			ToastUtils.showToast(mContext, R.string.enter_account);
			return false;
		}
		if (askPhone && TextUtils.isEmpty(text(phoneEdit))) {
			ToastUtils.showToast(mContext, R.string.tip_input_mobile);
			return false;
		}
		if (askSms && TextUtils.isEmpty(text(smsEdit))) {
			ToastUtils.showToast(mContext, R.string.tip_input_verification_code);
			return false;
		}
		if (askPassword) {
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(password)) {
				ToastUtils.showToast(mContext, R.string.login_password_empty);
				return false;
			}
			// Length counts UTF-8 bytes, not characters. For example, "abcde" is 5 bytes and
			// fails, while two Chinese characters are 6 bytes and pass. If encoding throws, length
			// stays 0 and the check fails.
			int length = 0;
			try {
				length = password.getBytes("utf-8").length;
			} catch (UnsupportedEncodingException e) {
			}
			if (length < 6 || length > 16) {
				ToastUtils.showToast(mContext, R.string.password_length_invalid);
				return false;
			}
			if (!password.equals(passwordConfirmEdit.getText().toString())) {
				ToastUtils.showToast(mContext, R.string.passwords_do_not_match);
				return false;
			}
		}
		return true;
	}

	/**
	 * After validation, retrieval starts ModificationPasswordActivity with the account, phone,
	 * code and role and sends no request. Registration sends a request and waits for the 400 reply
	 * in the receiver.
	 */
	private void submit() {
		if (!checkFields()) {
			return;
		}
		baseApp.hideSoftInput(mContext);
		// An unasked phone is sent as an empty string, and the account then comes from the account
		// field.
		String phone = askPhone ? text(phoneEdit) : "";
		if (isRetrievePassword) {
			Intent intent = new Intent(mContext, ModificationPasswordActivity.class);
			intent.putExtra("IsRetrievePassword", true);
			intent.putExtra("Account", askAccount ? text(accountEdit) : phone);
			intent.putExtra("PhoneNumber", phone);
			intent.putExtra("VerificationCode", text(smsEdit));
			intent.putExtra("Role", identity);
			startActivity(intent);
			return;
		}
		// 家长和老师以手机号码为账号
		account = askAccount ? text(accountEdit) : phone;
		// The hash is taken from the untrimmed password and kept with the account until the 400
		// reply uses them.
		md5Password = Md5Util.md5(passwordEdit.getText().toString());
		NewServiceBroadcaster.sendRegistration(mContext, identity, scanCode, account, md5Password,
				askName ? text(nameEdit) : "", -1, askRelation ? text(relationEdit) : "", phone,
				askSms ? text(smsEdit) : "");
		showLoading(getString(R.string.register_submitting), getString(R.string.wait));
	}

	/** 注册成功：以新账号完成首次登录 */
	private void onRegistered() {
		// The new account and MD5 password are stored on the application before the completion
		// screen starts. This screen is not finished here.
		baseApp.account = account;
		baseApp.password = md5Password;
		Intent intent = new Intent(mContext, RegisterConsummationActivity.class);
		intent.putExtra("identity", identity);
		startActivity(intent);
	}

	/**
	 * Closes any earlier dialog first, so only one is on screen. With no confirm button, the
	 * dialog stays until a reply or onDestroy closes it.
	 */
	private void showLoading(String title, String content) {
		dismissDialog();
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		dialog.setTitleText(title).setContentText(content).setCustomImage(R.anim.sa_loading).showConfirmButton(false);
		dialog.show();
	}

	private void showError(String title, String content) {
		dismissDialog();
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
		dialog.setTitleText(title).setContentText(content).showConfirmButton(true)
				.setConfirmText(getString(R.string.error_dialog_confirm));
		dialog.show();
	}

	/**
	 * Does nothing when no dialog has been made or it is already hidden.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btnRegisterSendSms:
			sendSms();
			break;
		case R.id.btnRegisterSubmit:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		identity = getIntent().getIntExtra("identity", -1);
		scanCode = getIntent().getStringExtra("ScanCode");
		scanUser = (User) getIntent().getSerializableExtra("User");
		isRetrievePassword = getIntent().getBooleanExtra("IsRetrievePassword", false);
		// Must run before bindViews, because field visibility is read from the flags it sets.
		chooseFields();
		View view = getLayoutInflater().inflate(R.layout.activity_register_info, null, false);
		setContentView(view);
		bindViews(view);
		NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
	}

	@Override
	protected void onDestroy() {
		// Any exception from unregistering is ignored, so teardown continues.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		// Closing a showing dialog before the activity goes avoids a leaked window.
		dismissDialog();
		super.onDestroy();
	}
}
