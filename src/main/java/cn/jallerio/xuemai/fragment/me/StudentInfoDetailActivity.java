/*
 * Shows one student's details, taken from the serialized User passed as the "User" extra. onCreate
 * sets the context, then initData checks login state, registers the service broadcast receiver and
 * reads the student, after which initViews and bindData fill in the avatar, names and gender icon.
 * onStart asks NewServiceBroadcaster for the student's details both locally and from the server.
 * The two rows either open the parent binding screen or send an unbind request for the student's
 * uid.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

public class StudentInfoDetailActivity extends BaseActivity implements
        OnClickListener {

    User student = null;
    /**
     * Student uid, set in bindData. It stays 0 if the student has no personal info, and 0 is then
     * what the bind and delete actions send.
     */
    int userId;

    Context context;
    ImageView avatar;
    TextView nameText;
    ImageView genderIcon;
    TextView firstStatusText;
    TextView secondStatusText;
    TextView subNameText;
    BitmapUtils bitmapUtils;
    private HashMap cache = new HashMap();

    private RelativeLayout layoutBindParent, layoutDelete;
    private TitleBar titleBar;

    Handler handler = new StudentInfoDetailHandler(this);

    /**
     * Registered in initData only when a user is logged in. Unregistering a receiver that was
     * never registered throws, and unregisterNetReceiver swallows that.
     */
    private BroadcastReceiver receiver = new StudentInfoDetailReceiver(this);

    /**
     * Needs context to be set first, which onCreate does. Without login state it opens the splash
     * screen and finishes. Without a student extra it shows an invalid-operation toast and
     * finishes. In both cases student stays null, so onCreate stops before binding views.
     */
    private void initData() {
        baseApp = BaseApp.getInstance();
        if (baseApp.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        } else {
            registerNetReceiver();
            bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
            bitmapUtils.configDefaultLoadingImage(R.drawable.avatar_bg);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            student = (User) getIntent().getSerializableExtra("User");
            if (student == null) {
                ToastUtils.showToast(context, R.string.text_invalid_operation);
                finish();
            }
        }
    }

    private void initViews() {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText("学生详情");

        avatar = (ImageView) findViewById(R.id.imgAvatar);
        nameText = (TextView) findViewById(R.id.tv_title);
        genderIcon = (ImageView) findViewById(R.id.img_gender);
        firstStatusText = (TextView) findViewById(R.id.tv_level0);
        secondStatusText = (TextView) findViewById(R.id.tv_level1);
        subNameText = (TextView) findViewById(R.id.tv_sub_name);
        layoutBindParent = (RelativeLayout) findViewById(R.id.layout_bind_parent);
        layoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
    }

    /**
     * Does nothing when personal info is missing, leaving the layout defaults. Each local image
     * load falls back to setImageResource if BaseApp.readBitmap throws, so a default avatar or
     * gender icon is set either way.
     */
    private void bindData() {
        if (student.getPersonalInfo() == null)
            return;
        userId = student.getPersonalInfo().getUid();
        if (TextUtils.isEmpty(student.getPersonalInfo().getAvatar())) {
            switch (student.getPersonalInfo().getSex()) {
            case 2:
                try {
                    Bitmap fb = BaseApp.readBitmap(context,
                            cn.jallerio.xuemai.R.drawable.profile_bg_female);
                    avatar.setImageBitmap(fb);
                } catch (Exception e) {
                    avatar.setImageResource(cn.jallerio.xuemai.R.drawable.profile_bg_female);
                }
                break;
            default:
                try {
                    Bitmap mb = BaseApp.readBitmap(context,
                            cn.jallerio.xuemai.R.drawable.profile_bg_male);
                    avatar.setImageBitmap(mb);
                } catch (Exception e) {
                    avatar.setImageResource(cn.jallerio.xuemai.R.drawable.profile_bg_male);
                }
                break;
            }
        } else {
            // The avatar request carries a Basic Authorization value built from "ssid:" plus the
            // session id. Any exception, such as missing user info, is ignored and leaves the
            // avatar view as the layout set it.
            try {
                
                String authKey = "ssid:" + baseApp.user.getUserInfo().getSsid();
                String auth = "Basic "
                        + Base64Util.encode(authKey.getBytes());
                StringBuilder sb = new StringBuilder();
                sb.append("https://files.example:8999").append("/").append(student.getPersonalInfo().getAvatar());
                bitmapUtils.display(avatar, sb.toString(), auth);
            } catch(Exception e) {
            }
        }
        // The title falls back to the nickname when the real name is null, and the sub name is
        // then empty. For example, name null and nickname "Tom" give the title "Tom" and an empty
        // sub name, while name "Li" shows "Li" in both.
        nameText.setText(student.getPersonalInfo().getName() == null ? student
                .getPersonalInfo().getNickname() : student.getPersonalInfo()
                .getName());
        subNameText.setText(student.getPersonalInfo().getName() == null ? ""
                : student.getPersonalInfo().getName());
        // Sex 2 gets the female icon; every other value gets the male one.
        if (student.getPersonalInfo().getSex() == 2) {
            try {
                Bitmap fb = BaseApp.readBitmap(context,
                        cn.jallerio.xuemai.R.drawable.profile_ic_female);
                genderIcon.setImageBitmap(fb);
            } catch (Exception e) {
                genderIcon.setImageResource(cn.jallerio.xuemai.R.drawable.profile_ic_female);
            }
        } else {
            try {
                Bitmap mb = BaseApp.readBitmap(context,
                        cn.jallerio.xuemai.R.drawable.profile_ic_male);
                genderIcon.setImageBitmap(mb);
            } catch (Exception e) {
                genderIcon.setImageResource(cn.jallerio.xuemai.R.drawable.profile_ic_male);
            }
        }
        // The status lines get placeholder text only when the matching school or class info
        // exists; otherwise they keep the layout text.
        if (student.getSchoolInfo() != null) {
            firstStatusText.setText("搜索中...");
        }

        if (student.getClassGradeInfo() != null) {
            secondStatusText.setText("搜索中...");
        }
    }

    private void registerNetReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter intentFilter = new IntentFilter(
                "cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, this.receiver, intentFilter);
    }

    private void unregisterNetReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception e1) {
        }
    }

    /**
     * Bind parent passes the uid and a display name, using a fixed phrase when the real name is
     * empty; the Name extra is left out when personal info is null. It then closes this screen.
     * Delete sends an unbind request with the session id and uid and keeps the screen open. An
     * exception while reading the session id stops that request without notice.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.layout_bind_parent:
            intent = new Intent(context, BindStudentParentActivity.class);
            intent.putExtra("Uid", userId);
            if (student.getPersonalInfo() != null) {
                intent.putExtra(
                        "Name",
                        TextUtils.isEmpty(student.getPersonalInfo().getName()) ? "您的绑定学生的"
                                : student.getPersonalInfo().getName());
            }
            startActivity(intent);
            finish();
            break;
        case R.id.layout_delete:
            try {
                NewServiceBroadcaster.sendStudentUnbinding(context,
                        baseApp.user.getUserInfo().getSsid(), userId);
            } catch (Exception e) {
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initData, which uses it for intents, the bitmap loader and toasts.
        context = this;
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.activity_student_detail, null,
                false);
        setContentView(root);
        titleBar = new TitleBar(root);
        initData();
        // Covers both early finishes in initData, since student stays null in each.
        if (student == null) {
            return;
        }
        initViews();
        bindData();
    }

    @Override
    protected void onDestroy() {
        unregisterNetReceiver();
        handler = null;
        super.onDestroy();
    }

    /**
     * Sends the local query first and then the server request on every start, so details are
     * requested again each time the user returns here. Both are skipped when personal info is
     * missing, and an exception from reading the session id drops only the server request. This
     * relies on Android skipping onStart after finish() in onCreate, since student would be null
     * then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        layoutBindParent.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        if (student.getPersonalInfo() == null)
            return;
        NewServiceBroadcaster.sendLocalUserDetailsQuery(context, student
                .getPersonalInfo().getUid());
        try {
            NewServiceBroadcaster.sendUserDetailsRequest(context, baseApp.user.getUserInfo().getSsid(),
                    student.getPersonalInfo().getUid());
        } catch (Exception e) {
        }
    }
}
