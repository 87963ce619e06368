/*
 * Starts NewService and polls every 200 ms until the application holds the service. If the saved
 * login flag is on and the last user id is found in the database, that account and password go
 * onto the application and a local login request is sent. A -300 reply with err -1 marks the app
 * logged in and opens the main screen. Any other -300 reply, or a missing flag or user, opens the
 * login screen. The splash finishes on both paths.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.UserInfo;
import cn.jallerio.xuemai.newservice.NewService;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * 启动页（launcher）：启动 NewService，等待 BaseApp.newService，
 * 用户仍处于登录状态（"is_logged"、"last_login_uid"）时以保存的账号密码本地登录（-300）后进入主界面，否则进入登录界面。
 */
public class SplashActivity extends BaseActivity {

	/** 等待服务启动时的轮询间隔 */
	private static final long POLL_INTERVAL = 200;

	private Handler handler = new Handler();
	private boolean receiverRegistered;

	/** 服务启动后继续 */
	private Runnable waitService = new Runnable() {
		@Override
		public void run() {
			if (baseApp.newService == null) {
				// Reposts itself until the service appears, with no attempt limit; onDestroy
				// removes it.
				handler.postDelayed(this, POLL_INTERVAL);
				return;
			}
			checkLogin();
		}
	};

	/** 本地登录（-300）的结果 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			if (message.getCode() != -300) {
				return;
			}
			TaskManager.getInstance().cancelTask(message.getHash());
			if (message.getErr() == -1) {
				baseApp.isLogged = true;
				startActivity(new Intent(mContext, MainActivity.class));
				finish();
			} else {
				gotoLogin();
			}
		}
	};

	private void checkLogin() {
		if (PrefUtils.getBoolean(mContext, "is_logged", false)) {
			// -1 is used when no last user id is saved; if the lookup yields null, control falls
			// through to the login screen.
			UserInfo userInfo = DatabaseManager.getInstance(mContext).findUserById(
					PrefUtils.getInt(mContext, "last_login_uid", -1));
			if (userInfo != null) {
				baseApp.account = userInfo.getAccount();
				baseApp.password = userInfo.getPassword();
				// The receiver is registered before the request goes out, so the reply cannot
				// arrive unheard.
				registerInteractionReceiver();
				NewServiceBroadcaster.sendLocalLogin(mContext, baseApp.account, baseApp.password);
				return;
			}
		}
		gotoLogin();
	}

	private void gotoLogin() {
		startActivity(new Intent(mContext, LoginActivity.class));
		finish();
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
		receiverRegistered = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startService(new Intent(this, NewService.class));
		handler.post(waitService);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(waitService);
		// Unregisters only if checkLogin registered the receiver, because the login-screen path
		// never does.
		if (receiverRegistered) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
