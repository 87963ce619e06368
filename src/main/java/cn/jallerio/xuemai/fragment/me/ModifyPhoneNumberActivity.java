/*
 * Changes the signed-in user's phone number in two steps through NewServiceBroadcaster. The first
 * step requests an SMS code for the new number. The second submits that number with the code,
 * again with the user's ssid. Each request opens a loading dialog that has no confirm button.
 * showLoginFailure opens LoginFailureDialogActivity, and an OK result from it logs out and moves
 * to LoginActivity. A start with no user goes to SplashActivity, and a receiver for the service's
 * interaction action is registered only while a user exists.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.LoginFailureDialogActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

public class ModifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layoutPhone;
    private EditText phoneInput;
    private LinearLayout layoutCode;
    private EditText codeInput;
    Button sendCodeButton;
    private TextView currentPhoneText;
    private TitleBar titleBar;
    /**
     * A new instance is created by createDialog for each request. In this class it is dismissed by
     * showLoginFailure, by the next createDialog and by onDestroy.
     */
    SweetAlertDialog progressDialog;
    Context context;
    /**
     * Read fresh from the input on every click. If the field is edited in between, the code
     * request and the change request can carry different numbers.
     */
    String phone;
    private String code;

    // 计时器时间（单位：秒）
    int countdown = 60;

    // 定时器
    Handler timerHandler = new Handler();
    // 响应码--LoginFailureDialogActivity
    private int requestCode = 1;

    /**
     * 回调Handler
     */
    Handler resultHandler = new ModifyPhoneNumberHandler(this);

    Runnable countdownRunnable = new ModifyPhoneNumberCountdownRunnable(this);
    /**
     * 消息广播接收者
     */
    private BroadcastReceiver mMessageReceiver = new ModifyPhoneNumberReceiver(this);

    /**
     * 校验登陆状态
     */
    private void checkLoginState() {
        context = this;
        // 获取应用信息
        baseApp = BaseApp.getInstance();
        // 校验登陆状态
        if (baseApp.user == null) {
            // 本地未登录，转向Splash
            startActivity(new Intent(context, SplashActivity.class));
            // finish() does not stop onCreate, so initViews still runs after this.
            finish();
        } else {
            registerMessageReceiver();
        }
    }
    // 登录失效
    final void showLoginFailure(String title, String content) {
        // Expects progressDialog to exist, which is the case once createDialog has run for a
        // request.
        progressDialog.dismiss();
        // 提示登录异常
        // 生成交互
        Intent i = new Intent(context, LoginFailureDialogActivity.class);
        i.putExtra("title", title);
        i.putExtra("content", content);
        i.putExtra("login", true);
        // The reply comes back to onActivityResult and is matched against this requestCode.
        startActivityForResult(i, requestCode);
    }

    private void initViews() {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);

        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.setting_modify_mobile_number);

        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(getResources().getString(R.string.btn_next));

        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        layoutCode = (LinearLayout) findViewById(R.id.layout_code);
        sendCodeButton = (Button) findViewById(R.id.next_verifi);

        phoneInput = (EditText) findViewById(R.id.edit_phone);
        codeInput = (EditText) findViewById(R.id.edit_code);
        currentPhoneText = (TextView) findViewById(R.id.modify_current_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_modify_phone_number, null, false);
        titleBar = new TitleBar(root);
        setContentView(root);
        checkLoginState();
        initViews();
    }

    /**
     * 创建进度弹窗
     */
    private void createDialog() {
        // 如果已经存在，则把之前的销毁掉
        if (progressDialog != null && progressDialog.isShowing()) {
            // A dialog that is still showing is dismissed before being replaced, so two loading
            // dialogs never stack.
            progressDialog.dismiss();
        }
        progressDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
    }

    /**
     * 注册消息广播接收者
     */
    private void registerMessageReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, mMessageReceiver, filter);
    }

    /**
     * 反注册消息广播接收者
     */
    private void unregisterMessageReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
            // Wrapped in try so that onDestroy does not fail when checkLoginState never registered
            // the receiver.
            unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to the login-failure request acts: the app logs out, opens
        // LoginActivity and closes this screen.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            // 登录失效状态
            if (resultCode == RESULT_OK) {
                baseApp.logout();
                // 倒转登陆
                this.startActivity(new Intent(this.context, LoginActivity.class));
                this.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back: // 返回
                finish();
                break;

            case R.id.next_verifi: // 获取验证码
                // The only local check is that the trimmed number is not empty.
                phone = phoneInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, R.string.tip_input_mobile);
                } else {
                    try {
                        // 发送消息
                        NewServiceBroadcaster.sendPhoneChangeSmsRequest(context, phone, baseApp.user.getUserInfo().getSsid());
                        // 创建并等待弹窗
                        createDialog();
                        // The dialog hides its confirm button, so it stays up until it is
                        // dismissed from code.
                        progressDialog.setTitleText(getString(R.string.warn_send_verification_code))
                                .setContentText(getString(R.string.waiting_for_verification_code))
                                .setCustomImage(R.drawable.dialog_loading).showConfirmButton(false)
                                .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        progressDialog.show();
                    } catch (Exception sqle) {
                    }
                }
                break;

            case R.id.tvTopBarRight: // 验证并下一步
                phone = phoneInput.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(context, R.string.tip_input_mobile);
                } else {
                    // The change request needs both a non-empty number and a non-empty code. Each
                    // one is checked in turn, with its own toast.
                    code = codeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast(context, R.string.tip_input_verification_code);
                    } else {
                        try {
                            // 发送消息
                            NewServiceBroadcaster.sendPhoneChange(context, phone, code, baseApp.user.getUserInfo().getSsid());
                            // 创建并返回等待弹窗
                            createDialog();
                            progressDialog.setTitleText(getString(R.string.title_verifying_code))
                                    .setContentText(getString(R.string.authen_hold_mobile_phone))
                                    .setCustomImage(R.drawable.dialog_loading).showConfirmButton(false)
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            progressDialog.show();
                        } catch (Exception sqle) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示当前手机号
        try {
            // Runs on every onStart, so the label refreshes when the screen returns. A missing
            // user or personal info leaves the label unchanged.
            currentPhoneText.setText("当前手机号\t：" + baseApp.user.getPersonalInfo().getCellphone());
        } catch (Exception e) {
        }
        layoutPhone.setOnClickListener(this);
        layoutCode.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // 清除进度弹窗
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        unregisterMessageReceiver();
        resultHandler = null;
        super.onDestroy();
    }

}
