/*
 * Signs the user in and loads their profile before entering MainActivity. login() stores the
 * account and MD5 password on baseApp, sets loggingIn and sends the request. The receiver turns
 * each protocol reply into a Message for LoginHandler. The handler advances the chain 300 → 320 →
 * 330, or, after an unreachable server (err 100, 101 or 103), the local chain -300 → -320 → -330.
 * Each step replaces the single dialog; failures show an error dialog and clear loggingIn. The
 * register and forgot-password taps open the role window and wait for its IntHolder event on the
 * EventBus.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import de.greenrobot.event.EventBus;

/**
 * 登录界面：账号和密码（MD5 后发送）。服务器登录 300 → 320 → 330，离线（err 100/101/103）时本地登录 -300 → -320 → -330，
 * 完成后记下登录状态并进入主界面（与 RegisterConsummationActivity 的登录链相同）。
 * 注册与找回密码先在 WindowFindBackPwdOrRegisterActivity（类型 1）中选择身份（IntHolder 5 家长、6 老师、7 学生）。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One dialog at a time: resetDialog dismisses the one showing and builds a fresh instance for
	 * each loading or error state.
	 */
	SweetAlertDialog dialog;
	/**
	 * Created with the activity on the main thread, so replies are handled where views may be
	 * touched.
	 */
	Handler handler = new LoginHandler(this);

	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private TextView registerText;
	private TextView forgetPasswordText;

	/** 身份选择窗口是为找回密码打开的（否则为注册） */
	private boolean retrieveChoice;
	/** 身份选择窗口是本界面打开的（别的登录界面打开时不理会其结果） */
	private boolean choosingRole;
	/** 本界面发起的登录正在进行（注册完成界面也发登录请求，其回复不归本界面处理） */
	boolean loggingIn;

	/**
	 * Registered for the interaction action in onCreate; it forwards the whole extras bundle to
	 * LoginHandler.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
				Message message = new Message();
				message.setData(bundle);
				try {
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	};

	private void bindViews(View view) {
		TitleBar titleBar = new TitleBar(view);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.login_title);

		accountEdit = (EditText) findViewById(R.id.etLoginAccount);
		passwordEdit = (EditText) findViewById(R.id.etLoginPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerText = (TextView) findViewById(R.id.tvLoginRegister);
		forgetPasswordText = (TextView) findViewById(R.id.tvLoginForgetPassword);

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);

		// 上次登录的账号
		if (!TextUtils.isEmpty(baseApp.account)) {
			// Prefills the last account kept on baseApp; the password is not prefilled.
			accountEdit.setText(baseApp.account);
		}
	}

	private void login() {
		// The account is trimmed but the password is taken exactly as typed, so spaces count as
		// part of it.
		String account = accountEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			ToastUtils.showToast(mContext, R.string.enter_account);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(mContext, R.string.login_password_empty);
			return;
		}
		baseApp.hideSoftInput(mContext);
		baseApp.account = account;
		// Only the MD5 digest is kept on baseApp; loginLocally later resends these same stored
		// values.
		baseApp.password = Md5Util.md5(password);

		// Set before sending so LoginHandler accepts the replies; showError and completeLogin
		// clear it.
		loggingIn = true;
		showLoading(getString(R.string.logging_in), getString(R.string.logging_in_please_wait));
		NewServiceBroadcaster.sendLogin(mContext, baseApp.account, baseApp.password);
	}

	/** 服务器不可达时以保存在本地的账号登录 */
	final void loginLocally(String title, String content) {
		// loggingIn is still true from login(), so the -300 reply that follows is handled.
		showLoading(title, content);
		NewServiceBroadcaster.sendLocalLogin(mContext, baseApp.account, baseApp.password);
	}

	final void resetDialog() {
		// Dismissing first keeps an earlier loading or error dialog from staying on screen under
		// the new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

	final void showLoading(String title, String content) {
		resetDialog();
		// The loading dialog has no button to close it, so it stays until the next state replaces
		// or dismisses it.
		dialog.setTitleText(title).setContentText(content).setCustomImage(R.anim.sa_loading)
				.showConfirmButton(false).changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
		dialog.show();
	}

	/** 登录失败：清除登录中的状态并提示 */
	final void showError(String title, String content) {
		// Cleared first, so LoginHandler ignores any later replies from the failed chain.
		loggingIn = false;
		// The account is saved around logout() so baseApp keeps it for the next attempt.
		String account = baseApp.account;
		baseApp.logout();
		baseApp.account = account;
		resetDialog();
		dialog.setTitleText(title).setContentText(content).showConfirmButton(true)
				.setConfirmText(getString(R.string.error_dialog_confirm)).changeAlertType(SweetAlertDialog.ERROR_TYPE);
		dialog.show();
	}

	/** 登录完成：记下登录状态，进入主界面 */
	final void completeLogin() {
		loggingIn = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		baseApp.isLogged = true;
		// is_logged and last_login_uid persist the session in preferences. The uid read sits in a
		// try, so a missing user object does not stop entry to MainActivity.
		PrefUtils.putBoolean(mContext, "is_logged", true);
		try {
			PrefUtils.putInt(mContext, "last_login_uid", baseApp.user.getUserInfo().getUid());
		} catch (Exception e) {
		}
		startActivity(new Intent(mContext, MainActivity.class));
		// finish() removes the login screen, so pressing back from MainActivity does not return to
		// it.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.tvLoginRegister:
			// choosingRole marks this screen as the one waiting for the role event. retrieveChoice
			// records which flow it is for, since both taps open the same window with arguments 1,
			// 0.
			choosingRole = true;
			retrieveChoice = false;
			WindowFindBackPwdOrRegisterActivity.start(mContext, 1, 0);
			break;
		case R.id.tvLoginForgetPassword:
			choosingRole = true;
			retrieveChoice = true;
			WindowFindBackPwdOrRegisterActivity.start(mContext, 1, 0);
			break;
		}
	}

	/** 身份选择的结果：5 家长、6 老师、7 学生 */
	public void onEventMainThread(IntHolder holder) {
		// Example: after the forgot-password tap, a holder value of 6 gives identity 2 and opens
		// RegisterInfoActivity2 with IsRetrievePassword true. Values other than 5, 6 and 7 return
		// before choosingRole is touched.
		int identity;
		switch (holder.getValue()) {
		case 5:
			identity = 1;
			break;
		case 6:
			identity = 2;
			break;
		case 7:
			identity = 4;
			break;
		default:
			return;
		}
		if (!choosingRole) {
			return; // another login screen asked
		}
		// Cleared so a repeated event cannot open a second screen.
		choosingRole = false;
		Intent intent;
		if (retrieveChoice) {
			intent = new Intent(mContext, RegisterInfoActivity2.class);
			intent.putExtra("IsRetrievePassword", true);
		} else {
			intent = new Intent(mContext, RegisterInfoConfirmActivity.class);
		}
		intent.putExtra("identity", identity);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_login, null, false);
		setContentView(view);
		bindViews(view);
		Log.i("XMAN", "注册Activity通讯广播监听");
		// Receiver and EventBus registration both follow view binding, and both are undone in
		// onDestroy.
		NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no event arrives while the activity is torn down; an error from
		// unregisterReceiver is ignored.
		EventBus.getDefault().unregister(this);
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		// With the handler dropped, a late forward from the receiver fails inside its try block
		// instead of reaching a destroyed screen.
		handler = null;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/** 登录链的回复：300/-300 → 320/-320 → 330/-330 */
	static class LoginHandler extends Handler {
		/**
		 * Holds its activity directly; every reply is read from the message's data bundle.
		 */
		final LoginActivity activity;

		LoginHandler(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			// Replies are ignored unless this screen started the login, for example when the login
			// was started by the registration-completion screen.
			if (!activity.loggingIn) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// The reply's task is cancelled by hash whether the step succeeded or failed.
			TaskManager.getInstance().cancelTask(message.getHash());
			// err -1 means success; any other value goes to onError together with the step's code.
			if (message.getErr() != -1) {
				onError(message.getCode(), message.getErr());
				return;
			}
			try {
				// ssid and uid come from baseApp.user, which must be filled in by the time a reply
				// arrives. An exception here ends handling of this reply and leaves the dialog
				// unchanged.
				String ssid = activity.baseApp.user.getUserInfo().getSsid();
				int uid = activity.baseApp.user.getUserInfo().getUid();
				switch (message.getCode()) {
				case 300:
					// Server login succeeded: request the user info, which is answered by 320, and
					// switch the dialog text.
					NewServiceBroadcaster.sendUserInfoRequest(activity.mContext, ssid, uid);
					activity.showLoading(activity.getString(R.string.login_succeeded), activity.getString(R.string.welcome_to_xuemai));
					break;
				case 320:
					NewServiceBroadcaster.sendUserDetailsRequest(activity.mContext, ssid, uid);
					break;
				case -300:
					// Local login succeeded: read the stored personal info, which is answered by
					// -320.
					NewServiceBroadcaster.sendLocalPersonalInfoQuery(activity.mContext, uid);
					activity.showLoading(activity.getString(R.string.fetching_profile), activity.getString(R.string.local_login_succeeded));
					break;
				case -320:
					NewServiceBroadcaster.sendLocalPersonalInfoWithIdentityQuery(activity.mContext, uid);
					break;
				case 330:
				// The last step of either chain finishes the login.
				case -330:
					activity.completeLogin();
					break;
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Turns a failed step into a local fallback or an error dialog. Unknown codes return
		 * without either, leaving loggingIn set.
		 */
		private void onError(int code, int err) {
			String title;
			int content;
			switch (code) {
			case 300:
				switch (err) {
				// A timeout (100) or a network error (101, 103) on the server login retries the
				// same credentials locally instead of failing.
				case 100:
					activity.loginLocally(activity.getString(R.string.login_failed), activity.getString(R.string.login_timeout));
					return;
				case 101:
				case 103:
					activity.loginLocally(activity.getString(R.string.login_network_error), activity.getString(R.string.login_network_unavailable));
					return;
				case 9:
					content = R.string.login_failed_retry_later;
					break;
				case 10:
					content = R.string.account_not_found;
					break;
				case 11:
					content = R.string.wrong_password;
					break;
				default:
					content = R.string.server_error_retry_later;
				}
				title = activity.getString(R.string.login_failed);
				break;
			case -300:
				switch (err) {
				// Local login errors: 30010 means the local account is unknown, and 30011 means
				// the local password is wrong.
				case 30010:
					content = R.string.local_account_not_found;
					break;
				case 30011:
					content = R.string.local_wrong_password;
					break;
				default:
					content = R.string.server_error_retry_later;
				}
				title = activity.getString(R.string.local_login_failed);
				break;
			case 320:
			case 330:
				// If the server cannot supply the profile (100, 101, 102), the same step is read
				// locally: 320 falls back to the plain local query and 330 to the one with
				// identity. Example: 330 with err 101 sends the identity query and shows
				// network_unavailable; its -330 reply then completes the login.
				if (err == 100 || err == 101 || err == 102) {
					// 取不到服务器上的资料时读本地资料
					try {
						int uid = activity.baseApp.user.getUserInfo().getUid();
						if (code == 320) {
							NewServiceBroadcaster.sendLocalPersonalInfoQuery(activity.mContext, uid);
						} else {
							NewServiceBroadcaster.sendLocalPersonalInfoWithIdentityQuery(activity.mContext, uid);
						}
						activity.showLoading(activity.getString(R.string.fetching_profile),
								activity.getString(err == 100 ? R.string.request_timeout
										: err == 101 ? R.string.network_unavailable : R.string.data_parse_error));
					} catch (Exception e) {
					}
					return;
				}
				title = activity.getString(R.string.profile_fetch_failed);
				// err 2 maps to user_not_found, 1 or 3 to account_not_found, and anything else to
				// a generic server error.
				content = err == 2 ? R.string.user_not_found : err == 1 || err == 3 ? R.string.account_not_found
						: R.string.server_error_retry_later;
				break;
			case -320:
				title = activity.getString(R.string.profile_fetch_failed);
				content = R.string.local_profile_read_failed;
				break;
			case -330:
				title = activity.getString(R.string.profile_fetch_failed);
				content = R.string.no_local_profile_login_online;
				break;
			default:
				return;
			}
			// showError also clears loggingIn, ending the chain.
			activity.showError(title, activity.getString(content));
		}
	}
}
