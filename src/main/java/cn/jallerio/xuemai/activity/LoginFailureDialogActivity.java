/*
 * Shows a dialog-styled screen whose title and message come from the title and content extras, and
 * closes with RESULT_OK when its single button is tapped. The login extra only changes the button
 * text.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/**
 * 提示框样式的界面：显示 extra "title"、"content"，确认后以 RESULT_OK 关闭。
 * extra "login" 为 true 时（ModifyPhoneNumberActivity）确认按钮为“重新登录”，调用者收到 RESULT_OK 后转到登录界面。
 */
public class LoginFailureDialogActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private Button confirmButton;

	private void bindViews() {
		titleText = (TextView) findViewById(R.id.tvLoginFailureTitle);
		contentText = (TextView) findViewById(R.id.tvLoginFailureContent);
		confirmButton = (Button) findViewById(R.id.btnLoginFailureConfirm);
		confirmButton.setOnClickListener(this);
	}

	private void fillViews() {
		titleText.setText(getIntent().getStringExtra("title"));
		contentText.setText(getIntent().getStringExtra("content"));
		// Without the login extra, the button reads as a plain confirm.
		confirmButton.setText(getIntent().getBooleanExtra("login", false) ? getString(R.string.LoginInfoDialogBtn)
				: getString(R.string.dialog_confirm));
	}

	@Override
	public void onClick(View v) {
		// Leaving with back instead keeps the default RESULT_CANCELED, so callers see the button
		// tap only through RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_failure_dialog);
		bindViews();
		fillViews();
	}
}
