/*
 * Checks a registration code that is typed or scanned. verify sends a 710 request under a loading
 * dialog. The receiver handles the 710 reply: on success it shows who the code belongs to and
 * keeps that User, and on failure it turns the dialog into an error. Next works only after a
 * successful reply and passes identity, code and User to the second step. A static reference to
 * the live instance lets a later screen close it.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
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
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.scancode.LoginCaptureActivity;

/**
 * 注册第一步：输入（或扫描）学校发的二维码编号，710 验证后显示它对应的人（家长注册时为其孩子），
 * 确认后进入下一步：家长 RegisterInfoParentActivity，老师和学生 RegisterInfoActivity2。
 * extra "identity"：1 家长、2 老师、4 学生。
 */
public class RegisterInfoConfirmActivity extends BaseActivity implements View.OnClickListener {

	/** 注册完成时由 RegisterConsummationActivity 关闭 */
	public static Activity instance;

	/**
	 * Request code for the scan screen, matched again in onActivityResult.
	 */
	private static final int SCAN_REQUEST = 1;

	private int identity;
	private String scanCode;
	private User scanUser;

	private SweetAlertDialog dialog;
	private EditText codeEdit;
	private Button scanButton;
	private Button verifyButton;
	private View whoLayout;
	private TextView whoText;
	private Button nextButton;

	/**
	 * Success needs both err -1 and a User as data. err -1 with other data falls to the error
	 * branch, and since -1 has no case there it shows the server-error message.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			if (message.getCode() != 710) {
				return;
			}
			TaskManager.getInstance().cancelTask(message.getHash());
			if (message.getErr() == -1 && message.getData() instanceof User) {
				dismissDialog();
				showUser((User) message.getData());
			} else {
				int content;
				switch (message.getErr()) {
				case 100:
					content = R.string.qr_code_recognition_timeout;
					break;
				case 101:
					content = R.string.qr_code_network_unavailable;
					break;
				case 102:
					content = R.string.invalid_data;
					break;
				case 19:
					content = R.string.qr_code_invalid_or_expired;
					break;
				default:
					content = R.string.server_error_retry_later;
				}
				// The new dialog is switched to ERROR_TYPE with a confirm button, so it stays
				// until the user dismisses it.
				resetDialog();
				dialog.setTitleText(getString(R.string.scan_failed)).setContentText(getString(content))
						.showConfirmButton(true).setConfirmText(getString(R.string.error_dialog_confirm))
						.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				dialog.show();
			}
		}
	};

	private void bindViews(View view) {
		TitleBar titleBar = new TitleBar(view);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.register_title);

		codeEdit = (EditText) findViewById(R.id.etRegisterCode);
		scanButton = (Button) findViewById(R.id.btnRegisterScan);
		verifyButton = (Button) findViewById(R.id.btnRegisterVerify);
		whoLayout = findViewById(R.id.layoutRegisterWho);
		whoText = (TextView) findViewById(R.id.tvRegisterWho);
		nextButton = (Button) findViewById(R.id.btnRegisterNext);

		scanButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	private void verify() {
		// The trimmed text becomes scanCode only once it is non-empty.
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(mContext, R.string.register_code_empty);
			return;
		}
		baseApp.hideSoftInput(mContext);
		scanCode = code;
		// Clearing the previous result means Next does nothing until this code's reply is shown.
		scanUser = null;
		whoLayout.setVisibility(View.GONE);
		resetDialog();
		dialog.setTitleText(getString(R.string.register_verifying)).setContentText(getString(R.string.wait))
				.setCustomImage(R.anim.sa_loading).showConfirmButton(false)
				.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		dialog.show();
		NewServiceBroadcaster.sendBindInfoRequest(mContext, identity, scanCode);
	}

	/** 显示二维码对应的人：姓名、学校、班级 */
	private void showUser(User user) {
		// Builds the name, then the school on a new line, then the class after a space; for
		// example "A", "S" and "C" give "A\nS C". Missing parts are skipped, so with no school the
		// class follows the name on the same line.
		scanUser = user;
		StringBuilder text = new StringBuilder();
		if (user.getPersonalInfo() != null && user.getPersonalInfo().getName() != null) {
			text.append(user.getPersonalInfo().getName());
		}
		if (user.getSchoolInfo() != null && user.getSchoolInfo().getName() != null) {
			text.append('\n').append(user.getSchoolInfo().getName());
		}
		if (user.getClassGradeInfo() != null && user.getClassGradeInfo().getName() != null) {
			text.append(' ').append(user.getClassGradeInfo().getName());
		}
		whoText.setText(text.toString());
		whoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Always makes a fresh CUSTOM_IMAGE_TYPE dialog; callers set its text and change the type as
	 * needed.
	 */
	private void resetDialog() {
		dismissDialog();
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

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
		case R.id.btnRegisterScan:
			Intent scan = new Intent(mContext, LoginCaptureActivity.class);
			// The capture screen gets the SCAN action, and its text comes back as "SCAN_RESULT".
			scan.setAction("com.google.zxing.client.android.SCAN");
			startActivityForResult(scan, SCAN_REQUEST);
			break;
		case R.id.btnRegisterVerify:
			verify();
			break;
		case R.id.btnRegisterNext:
			if (scanUser == null) {
				break;
			}
			// Identity 1 goes to the parent form; every other value, including -1, goes to
			// RegisterInfoActivity2.
			Intent intent = new Intent(mContext, identity == 1 ? RegisterInfoParentActivity.class
					: RegisterInfoActivity2.class);
			intent.putExtra("identity", identity);
			intent.putExtra("ScanCode", scanCode);
			intent.putExtra("User", scanUser);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-empty scan result is used. It fills the field and is verified at once, with
		// no extra tap.
		if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("SCAN_RESULT"))) {
			codeEdit.setText(data.getStringExtra("SCAN_RESULT"));
			verify();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		identity = getIntent().getIntExtra("identity", -1);
		View view = getLayoutInflater().inflate(R.layout.activity_register_info_confirm, null, false);
		setContentView(view);
		bindViews(view);
		NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		dismissDialog();
		// The static field is cleared only if it still points at this instance, so a newer
		// instance is not dropped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
