/*
 * Shows the message-notification settings screen, with eight row switches and one master switch,
 * all backed by the signed-in user's Deploy flags. onCreate first reads the Deploy and checks for
 * a user, then binds the views, then copies the flags into the switches. A start with no user
 * redirects to SplashActivity. Each click flips a switch and copies its new state into the Deploy.
 * The Deploy is then stored back on the user, the master switch is recomputed from it, and it is
 * saved through DatabaseManager. A receiver for the service's interaction action is registered
 * only while a user exists and is removed in onDestroy.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

import java.util.List;

public class MessageSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout layoutNewMessage;
    private RelativeLayout layoutSound;
    private RelativeLayout layoutVibrate;
    private RelativeLayout layoutDetail;
    private RelativeLayout layoutNotice;
    private RelativeLayout layoutSecret;
    private RelativeLayout layoutNight;
    private RelativeLayout layoutOther;

    // 开关控件
    private ToggleButton switchAll;
    private ToggleButton switchNewMessage;
    private ToggleButton switchSound;
    private ToggleButton switchVibrate;
    private ToggleButton switchDetail;
    private ToggleButton switchNotice;
    private ToggleButton switchSecret;
    private ToggleButton switchNight;
    private ToggleButton switchOther;

    private View detailDivider;

    /**
     * Obtained from baseApp.user in loadData and null when that fails. onClick mutates it and then
     * passes it to setDeploy and saveDeploy.
     */
    private Deploy deploy;
    private TitleBar titleBar;

    Handler mHandler = new MessageSettingHandler(this);
    /**
     * Set to this activity in loadData. It is used for the Splash intent and for
     * DatabaseManager.getInstance.
     */
    public Context context;
    /**
     * 消息广播接收者
     */
    private BroadcastReceiver mMessageReceiver = new MessageSettingReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_mes_setting, null, false);
        setContentView(root);
        titleBar = new TitleBar(root);
        loadData();
        initView();
        loadLocalData();
    }

    /**
     * 读取消息设置并校验登录状态
     */
    private void loadData() {
        context = this;
        baseApp = BaseApp.getInstance();
        // Any exception here, such as a missing user, leaves deploy null. The branches below
        // decide what happens next.
        try {
            deploy = baseApp.user.getDeploy();
        } catch (Exception e) {
        }
        baseApp = BaseApp.getInstance();

        if (baseApp.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            // finish() only schedules closing, so onCreate still runs initView and loadLocalData
            // afterwards. The catch in loadLocalData absorbs the missing data.
            finish();
        } else {
            // The receiver is registered only for a signed-in user. unregisterMessageReceiver
            // tolerates the case where this never ran.
            registerMessageReceiver();
            if (deploy == null) {
                finish();
            }
        }
    }

    private void initView() {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.msg_notify_set);

        // The field names do not match the layout ids. The pairing that matters is the one onClick
        // and loadLocalData use, for example layout_newsage and switchVibrate drive setSchool.
        layoutNewMessage = (RelativeLayout) findViewById(R.id.layout_voice);
        layoutSound = (RelativeLayout) findViewById(R.id.layout_shake);
        layoutVibrate = (RelativeLayout) findViewById(R.id.layout_newsage);
        layoutDetail = (RelativeLayout) findViewById(R.id.layout_xuexun);
        layoutNotice = (RelativeLayout) findViewById(R.id.layout_admin);
        layoutSecret = (RelativeLayout) findViewById(R.id.layout_block);
        layoutNight = (RelativeLayout) findViewById(R.id.layout_groupchat);
        layoutOther = (RelativeLayout) findViewById(R.id.layout_alonechat);
        detailDivider = findViewById(R.id.line_xuexun);
        switchAll = (ToggleButton) findViewById(R.id.tb_all);
        switchNewMessage = (ToggleButton) findViewById(R.id.tb_voice);
        switchSound = (ToggleButton) findViewById(R.id.tb_shake);
        switchVibrate = (ToggleButton) findViewById(R.id.tb_newsage);
        switchDetail = (ToggleButton) findViewById(R.id.tb_xuexun);
        switchNotice = (ToggleButton) findViewById(R.id.tb_admin);
        switchSecret = (ToggleButton) findViewById(R.id.tb_block);
        switchNight = (ToggleButton) findViewById(R.id.tb_groupchat);
        switchOther = (ToggleButton) findViewById(R.id.tb_alonechat);
    }

    private void loadLocalData() {
        try {
            // The master switch starts checked only when all eight flags, isXuexun included, are
            // true.
            if (deploy.isVoice() && deploy.isShake() && deploy.isXuexun() && deploy.isApplication() && deploy.isSchool()
                    && deploy.isXuemai() && deploy.isGroupChat() && deploy.isAloneChat()) {
                switchAll.setChecked(true);
            } else {
                switchAll.setChecked(false);
            }
            // Row switches are seeded in this pairing: voice, shake, application, school, xuemai,
            // groupChat, aloneChat. switchDetail is set only in the loop below.
            switchNewMessage.setChecked(deploy.isVoice());
            switchSound.setChecked(deploy.isShake());
            switchNotice.setChecked(deploy.isApplication());
            switchVibrate.setChecked(deploy.isSchool());
            switchSecret.setChecked(deploy.isXuemai());
            switchNight.setChecked(deploy.isGroupChat());
            switchOther.setChecked(deploy.isAloneChat());

            // The detail row and its divider are made visible only here, when the user's
            // identities contain 1. Otherwise switchDetail keeps whatever state the layout gave
            // it.
            List<Integer> tags = baseApp.user.getPersonalInfo().getIdentitys();
            for (Integer t : tags) {
                switch (t) {
                    case 1:
                        layoutDetail.setVisibility(View.VISIBLE);
                        detailDivider.setVisibility(View.VISIBLE);
                        switchDetail.setChecked(deploy.isXuexun());
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null deploy or a null personal info, closes the screen.
            finish();
        }
    }

    /**
     * Recomputes the master switch from the Deploy stored on the user, not from the switches. The
     * xuexun flag counts only while the detail row is VISIBLE and is ignored when the row is GONE.
     * The result is checked exactly when the seven other flags are true and xuexun is true or its
     * row is not shown. Example: row GONE and all seven true gives checked; row VISIBLE with
     * xuexun false gives unchecked even when the seven are true.
     */
    private void updateAllToggle() {
        try {
            if (baseApp.user.getDeploy().isVoice() || baseApp.user.getDeploy().isShake() || baseApp.user.getDeploy().isApplication() || baseApp.user.getDeploy().isSchool()
                    || baseApp.user.getDeploy().isXuemai() || baseApp.user.getDeploy().isGroupChat() || baseApp.user.getDeploy().isAloneChat() || layoutDetail.getVisibility() == View.GONE
                    || (baseApp.user.getDeploy().isXuexun() && layoutDetail.getVisibility() == View.VISIBLE)) {
                if (baseApp.user.getDeploy().isVoice() && baseApp.user.getDeploy().isShake() && baseApp.user.getDeploy().isApplication() && baseApp.user.getDeploy().isSchool()
                        && baseApp.user.getDeploy().isXuemai() && baseApp.user.getDeploy().isGroupChat() && baseApp.user.getDeploy().isAloneChat() && (layoutDetail.getVisibility() == View.GONE
                        || (baseApp.user.getDeploy().isXuexun() && layoutDetail.getVisibility() == View.VISIBLE))) {
                    switchAll.setChecked(true);
                } else if (switchAll.isChecked()) {
                    switchAll.setChecked(false);
                }
            } else {
                switchAll.setChecked(false);
            }
        } catch (Exception e) {
        }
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
            // Wrapped in try so that onDestroy does not fail when loadData never registered the
            // receiver because there was no user.
            unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, the back button included, continues to the persistence block after this
        // switch.
        switch (v.getId()) {
            case R.id.back:
                // finish() does not return, so the save below still runs when back is pressed.
                finish();
                break;
            case R.id.layout_voice:
                // Each row first flips its switch and then copies the switch's new state into
                // Deploy, so switch and flag are equal after the click.
                if (switchNewMessage.isChecked()) {
                    switchNewMessage.setChecked(false);
                } else {
                    switchNewMessage.setChecked(true);
                }

                deploy.setVoice(switchNewMessage.isChecked());
                break;
            case R.id.layout_shake:
                if (switchSound.isChecked()) {
                    switchSound.setChecked(false);
                } else {
                    switchSound.setChecked(true);
                }
                deploy.setShake(switchSound.isChecked());
                break;
            // This row's switch is stored with setSchool, matching how loadLocalData seeds
            // switchVibrate.
            case R.id.layout_newsage:
                if (switchVibrate.isChecked()) {
                    switchVibrate.setChecked(false);
                } else {
                    switchVibrate.setChecked(true);
                }
                deploy.setSchool(switchVibrate.isChecked());
                break;
            case R.id.layout_admin:
                if (switchNotice.isChecked()) {
                    switchNotice.setChecked(false);
                } else {
                    switchNotice.setChecked(true);
                }
                deploy.setApplication(switchNotice.isChecked());
                break;
            case R.id.layout_xuexun:
                if (switchDetail.isChecked()) {
                    switchDetail.setChecked(false);
                } else {
                    switchDetail.setChecked(true);
                }
                deploy.setXuexun(switchDetail.isChecked());
                break;
            case R.id.layout_block:
                if (switchSecret.isChecked()) {
                    switchSecret.setChecked(false);
                } else {
                    switchSecret.setChecked(true);
                }
                deploy.setXuemai(switchSecret.isChecked());
                break;
            case R.id.layout_groupchat:
                if (switchNight.isChecked()) {
                    switchNight.setChecked(false);
                } else {
                    switchNight.setChecked(true);
                }
                deploy.setGroupChat(switchNight.isChecked());
                break;
            case R.id.layout_alonechat:
                if (switchOther.isChecked()) {
                    switchOther.setChecked(false);
                } else {
                    switchOther.setChecked(true);
                }
                deploy.setAloneChat(switchOther.isChecked());
                break;
            case R.id.openAll:
                // The direction comes from the master switch's state before this click: checked
                // turns every flag off, otherwise every flag turns on. switchDetail and xuexun are
                // set as well, even when the detail row is hidden.
                if (switchAll.isChecked()) {
                    switchNewMessage.setChecked(false);
                    switchSound.setChecked(false);
                    switchVibrate.setChecked(false);
                    switchDetail.setChecked(false);
                    switchNotice.setChecked(false);
                    switchSecret.setChecked(false);
                    switchNight.setChecked(false);
                    switchOther.setChecked(false);
                    switchAll.setChecked(false);
                    deploy.setVoice(false);
                    deploy.setShake(false);
                    deploy.setXuexun(false);
                    deploy.setApplication(false);
                    deploy.setSchool(false);
                    deploy.setXuemai(false);
                    deploy.setGroupChat(false);
                    deploy.setAloneChat(false);
                } else {
                    switchNewMessage.setChecked(true);
                    switchSound.setChecked(true);
                    switchVibrate.setChecked(true);
                    switchDetail.setChecked(true);
                    switchNotice.setChecked(true);
                    switchSecret.setChecked(true);
                    switchNight.setChecked(true);
                    switchOther.setChecked(true);
                    switchAll.setChecked(true);
                    deploy.setVoice(true);
                    deploy.setShake(true);
                    deploy.setXuexun(true);
                    deploy.setApplication(true);
                    deploy.setSchool(true);
                    deploy.setXuemai(true);
                    deploy.setGroupChat(true);
                    deploy.setAloneChat(true);
                }
                break;
        }
        // If storing on the user throws, both updateAllToggle and the database save are skipped.
        try {
            // 存储系统本地数据
            baseApp.user.setDeploy(deploy);

            // Must come after setDeploy, because updateAllToggle reads its flags from
            // baseApp.user.getDeploy().
            updateAllToggle();

            // 更新本地数据库
            DatabaseManager.getInstance(context).saveDeploy(deploy);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The row listeners are attached on every onStart, and setting the same listener again
        // replaces it. The back button's listener was attached in initView.
        layoutNewMessage.setOnClickListener(this);
        layoutSound.setOnClickListener(this);
        layoutVibrate.setOnClickListener(this);
        layoutDetail.setOnClickListener(this);
        layoutNotice.setOnClickListener(this);
        layoutSecret.setOnClickListener(this);
        layoutNight.setOnClickListener(this);
        layoutOther.setOnClickListener(this);
        findViewById(R.id.openAll).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unregisterMessageReceiver();
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the menu key so it does nothing on this screen; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
