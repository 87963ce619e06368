/*
 * Shows the signed-in user's profile and lets them change nickname, real name, sex and avatar,
 * change the password or phone, and log out. onCreate restores any pending photo path, then
 * initData checks login state, registers for EventBus events and the service broadcast, and loads
 * the PersonalInfo that refreshUserInfo writes into the views. Edits come back through
 * onActivityResult, keyed by request code, which passes each change to
 * NewServiceBroadcaster.sendProfileUpdate. The avatar path runs from an IntHolder event, through
 * camera capture or an album pick, then the system crop screen, then an upload behind a loading
 * dialog. photoFile carries the current image file across these steps and is saved when the
 * activity is recreated.
 */
package cn.jallerio.xuemai.fragment.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.LoginActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.BitmapLoader;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity.OnPickPictureCompleteListener;
import cn.jallerio.xuemai.view.pickpicture.PictureAlbumActivity;

import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PersonalCenterActivity extends BaseActivity implements
        OnClickListener, OnPickPictureCompleteListener {

    /**
     * Personal info of the logged-in user, read once in initData. refreshUserInfo and every
     * profile update take their unchanged fields from it.
     */
    PersonalInfo user;

    ImageView avatar;
    TextView sexText;
    TextView realNameText;
    TextView nickNameText;

    private TextView mobileText, extraText, accountText;
    private ImageView arrowTop, arrowBottom;
    Context context;

    /**
     * Registered in initData only when a user is logged in, and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new PersonalCenterReceiver(this);
    Handler handler = new PersonalCenterHandler(this);
    boolean pendingFlag = false;

    private RelativeLayout layoutPassword, layoutNickName, layoutRealName,
            layoutSex, layoutHidden, layoutExtra, layoutPhone;
    private LinearLayout layoutLogout;

    private TitleBar titleBar;
    
    /**
     * Static reference set in initData, so the album picker's static listener can call
     * onPickComplete on this screen.
     */
    private static PersonalCenterActivity instance;
    
    private Dialog pickDialog;
    /**
     * File that the current camera or crop step writes to: a random UUID name for capture (request
     * 3), then the fixed avatar file for crop (request 4). It is saved in onSaveInstanceState so
     * it survives the activity being recreated while the camera or crop screen is in front.
     */
    private File photoFile;
    BitmapUtils bitmapUtils;

    SweetAlertDialog alertDialog;
    /**
     * Code for the kind of profile update last sent: 4 for nickname, 5 for real name, 8 for sex.
     */
    private int pendingType;

    /**
     * Builds a camera intent whose "output" extra asks the camera app to write the full photo to
     * outFile instead of returning only a thumbnail.
     */
    public static Intent createCaptureIntent(File outFile) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        intent.putExtra("output", Uri.fromFile(outFile));
        return intent;
    }

    /**
     * Starts the system crop screen on uri with a square 1:1 frame scaled to 300 by 300 pixels,
     * writing to the avatar file; the result arrives as request code 4. The file photoFile points
     * to (the captured photo or an earlier crop output) is deleted before photoFile is repointed,
     * so case 4 of onActivityResult can use exists() to tell whether the crop wrote anything.
     */
    private void cropImage(Uri uri) {
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", createAvatarUri(uri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 4);
    }

    /**
     * Repoints photoFile at one fixed name in the app image directory, so each crop overwrites the
     * same avatar file; sourceUri is not used.
     */
    private Uri createAvatarUri(Uri sourceUri) {

        photoFile = new File(StorageUtil.getInstance().getImageDir(), "userphotoavatar.jpg");
        return Uri.fromFile(photoFile);
    }

    /**
     * Must run before initViews and refreshUserInfo, which dereference user and baseApp. Without a
     * logged-in user it opens the splash screen and finishes; if personal info cannot be read it
     * finishes too, and onCreate checks isFinishing to stop there. EventBus registration happens
     * in both branches, matching the unconditional unregister in onDestroy.
     */
    private void initData() {
        context = this;
        instance = this;
        EventBus.getDefault().register(this);
        baseApp = BaseApp.getInstance();
        if (baseApp.user == null) {
            startActivity(new Intent(PersonalCenterActivity.this,
                    SplashActivity.class));
            finish();
        } else {
            registerNetReceiver();
            // The avatar loader caches in the image cache dir, shows a placeholder while loading
            // and after a failure, and decodes as RGB_565, which uses two bytes per pixel instead
            // of four.
            bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
            bitmapUtils.configDefaultLoadingImage(R.drawable.avatar_bg);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

            // Any exception here leaves user null, which the check below turns into finish().
            try {
                user = baseApp.user.getPersonalInfo();
            } catch (Exception exception) {
            }
            if (user == null) {
                finish();
            }
        }
    }

    /**
     * Looks up the views and sets the title; click listeners for the rows are attached in onStart.
     */
    private void initViews() {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.text_personal_data);

        layoutLogout = (LinearLayout) findViewById(R.id.layout_log_out);
        avatar = (ImageView) findViewById(R.id.img_avatar);
        arrowTop = (ImageView) findViewById(R.id.arrow_icon_top);
        arrowBottom = (ImageView) findViewById(R.id.arrow_icon_bottom);

        layoutPassword = (RelativeLayout) findViewById(R.id.layout_password);
        layoutNickName = (RelativeLayout) findViewById(R.id.layout_nickname);
        layoutRealName = (RelativeLayout) findViewById(R.id.layout_realname);
        layoutHidden = (RelativeLayout) findViewById(R.id.layout_hidden);
        layoutExtra = (RelativeLayout) findViewById(R.id.layout_text);

        layoutSex = (RelativeLayout) findViewById(R.id.layout_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        nickNameText = (TextView) findViewById(R.id.nick_name);
        realNameText = (TextView) findViewById(R.id.tv_realname);

        extraText = (TextView) findViewById(R.id.tv_text);
        mobileText = (TextView) findViewById(R.id.email_text);
        layoutHidden.setVisibility(View.GONE);

        layoutPhone = (RelativeLayout) findViewById(R.id.layout_phone);
        accountText = (TextView) findViewById(R.id.tv_account);

    }

    /**
     * Copies user fields into the views; a null text field keeps whatever the layout shows.
     * Everything after the text fields sits in one try block, so an exception at any step leaves
     * the later views unchanged.
     */
    private void refreshUserInfo() {
        if (user.getNickname() != null) {
            nickNameText.setText(user.getNickname());
        }
        if (user.getName() != null) {
            realNameText.setText(user.getName());
        }
        if (user.getEMail() != null) {
            mobileText.setText(user.getEMail());
        }

        try {
            accountText.setText(baseApp.user.getUserInfo().getAccount());

            Log.e("TAG", "性别：" + user.getSex());
            // Sex codes: 2 shows female, 1 shows male, and any other value shows empty text.
            if (user.getSex() == 2) {
                sexText.setText(R.string.female);
            } else if (user.getSex() == 1) {
                sexText.setText(R.string.male);
            } else {
                sexText.setText("");
            }
            // With no avatar path, a local default image is chosen: sex 2 gets the female picture,
            // and every other value gets the male one.
            if (TextUtils.isEmpty(user.getAvatar())) {
                switch (user.getSex()) {
                case 2:
                    Bitmap fb = BaseApp.readBitmap(context,
                            cn.jallerio.xuemai.R.drawable.profile_bg_female);
                    avatar.setImageBitmap(fb);
                    break;
                default:
                    Bitmap mb = BaseApp.readBitmap(context,
                            cn.jallerio.xuemai.R.drawable.profile_bg_male);
                    avatar.setImageBitmap(mb);
                    break;
                }
            } else {

                // The avatar request carries a Basic Authorization value made from "ssid:" plus
                // the session id, Base64 encoded. The avatar path stored in the profile is
                // appended to the file host URL.
                String authKey = "ssid:" + baseApp.user.getUserInfo().getSsid();
                String auth = "Basic "
                        + Base64Util.encode(authKey.getBytes());
                bitmapUtils.display(
                        avatar,
                        "https://files.example:8999/" + user.getAvatar(), auth);

            }

            // Identity 1 shows both arrows and the phone row. Identity 2 shows the phone row
            // without the bottom arrow. Any other value hides the phone row and, when school info
            // exists, shows the school name in the extra row.
            if (user.getNowIdentity() == 1) {
                arrowTop.setVisibility(View.VISIBLE);
                layoutPhone.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.VISIBLE);

            } else if (user.getNowIdentity() == 2) {
                layoutPhone.setVisibility(View.VISIBLE);
                arrowBottom.setVisibility(View.GONE);
            } else {
                layoutPhone.setVisibility(View.GONE);
                arrowBottom.setVisibility(View.GONE);
                if (baseApp.user.getSchoolInfo() != null) {
                    extraText.setText(baseApp.user.getSchoolInfo().getName());
                    layoutExtra.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Dismisses any dialog that is showing and creates a fresh one without showing it; callers
     * configure and show it themselves.
     */
    private void showProgressDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
    }

    private void registerNetReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter intentFilter = new IntentFilter(
                "cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, this.receiver, intentFilter);
    }

    /**
     * Unregistering a receiver that was never registered throws, which happens when initData found
     * no user; that exception is swallowed here.
     */
    private void unregisterNetReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
            this.unregisterReceiver(this.receiver);
        } catch (Exception e1) {
        }
    }

    /**
     * Creates a new UUID-named target file and starts the camera with request code 3. If no app
     * can handle the intent, ActivityNotFoundException is ignored and nothing happens.
     */
    public void takePhoto() {
        try {
            photoFile = new File(StorageUtil.getInstance().getImageDir(), generateImageName());
            Intent tack_intent = createCaptureIntent(photoFile);
            photoFile.toString().trim();
            startActivityForResult(tack_intent, 3);
        } catch (ActivityNotFoundException e) {
        }
    }

    public String generateImageName() {
        return UUID.randomUUID() + ".jpg";
    }

    /**
     * Request codes 10, 2 and 1 each send a profile update that changes one field and resends the
     * others from user: 10 sets the nickname, 2 the real name and 1 the sex, with -1 passed as sex
     * for the first two. These text updates pass false as the last argument, while the avatar
     * upload in case 4 passes true. Nothing here edits user itself, and a result code other than
     * RESULT_OK, such as a cancelled crop, is ignored.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 10 && resultCode == RESULT_OK) {
                try {
                    pendingType = 4;
                    NewServiceBroadcaster.sendProfileUpdate(context,
                            user.getName(), data.getStringExtra("text"),
                            baseApp.user.getPersonalInfo().getNowIdentity(), user.getCellphone(),
                            user.getAvatar(), -1, baseApp.user.getUserInfo().getSsid(), false);
                } catch (Exception e1) {
                }
            }
            if (requestCode == 2 && resultCode == RESULT_OK) {
                try {
                    pendingType = 5;
                    NewServiceBroadcaster.sendProfileUpdate(context,
                            data.getStringExtra("text"), user.getNickname(),
                            baseApp.user.getPersonalInfo().getNowIdentity(), user.getCellphone(),
                            user.getAvatar(), -1, baseApp.user.getUserInfo().getSsid(), false);
                } catch (Exception e1) {
                }
            }
            if (requestCode == 1 && resultCode == RESULT_OK) {
                try {
                    // -1 is the default when the sex chooser returns no SEX extra.
                    int sex = data.getIntExtra("SEX", -1);
                    pendingType = 8;
                    NewServiceBroadcaster.sendProfileUpdate(context,
                            user.getName(), user.getNickname(),
                            baseApp.user.getPersonalInfo().getNowIdentity(), user.getCellphone(),
                            user.getAvatar(), sex, baseApp.user.getUserInfo().getSsid(), false);
                } catch (Exception e1) {
                }

            }
            // Runs after the update calls above; case 1 only logs the chosen sex.
            switch (requestCode) {
            case 1:
                Log.e("Tag",
                        data.getIntExtra("SEX", 0) + "");
                break;
            case 3:
                // photoFile here is the file created by takePhoto, or the one restored from saved
                // state. The photo is loaded scaled down and resaved at quality 75 under the
                // current millisecond time followed by "Temp.jpg". The bitmap is recycled to free
                // its pixels before the returned path goes to the crop screen.
                String picPath = photoFile.toString();
                String tempName = System.currentTimeMillis() + "Temp.jpg";
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapLoader.loadScaledBitmap(picPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    break; // the photo could not be read
                }
                picPath = StorageUtil.getInstance().saveBitmapWithSource(StorageUtil.getInstance().getImageDir(),
                        bitmap, 75, tempName, picPath);
                bitmap.recycle();
                cropImage(Uri.fromFile(new File(picPath)));
                break;
            // The crop screen wrote to photoFile; if no file exists there, nothing is uploaded.
            // Otherwise a loading dialog without a confirm button is shown while the local file
            // path is sent with the upload flag set to true.
            case 4:
                try {
                    if (!photoFile.exists()) {
                        return;
                    }

                    showProgressDialog();
                    alertDialog
                            .setTitleText(getString(R.string.text_loading))
                            .setContentText(
                                    getString(R.string.updating_profile))
                            .setCustomImage(R.anim.sa_loading)
                            .showConfirmButton(false)
                            .setConfirmText(getString(R.string.text_ok))
                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    alertDialog.show();
                    String path = photoFile.toString().trim();
                    NewServiceBroadcaster.sendProfileUpdate(context,
                            user.getName(), user.getNickname(),
                            baseApp.user.getPersonalInfo().getNowIdentity(), user.getCellphone(), path, -1,
                            baseApp.user.getUserInfo().getSsid(), true);
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * showProgressDialog runs on every click, so any visible dialog is closed before the action.
     * Real name and sex can be edited only when identity is 1; for other identities those taps do
     * nothing. Nickname (request 10) and real name (request 2) use the same edit screen, told
     * apart by the "Tag" extra.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        showProgressDialog();
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.layout_password:
            WindowFindBackPwdOrRegisterActivity.start(context, 5, 0);
            break;
        case R.id.layout_nickname:
            intent = new Intent(this, ModifyNickNameOrMobileNumber.class);
            intent.putExtra("Tag", 1);
            intent.putExtra("name", user.getNickname());
            startActivityForResult(intent, 10);
            break;
        case R.id.layout_realname:
            if (user.getNowIdentity() == 1) {
                intent = new Intent(this, ModifyNickNameOrMobileNumber.class);
                intent.putExtra("Tag", 2);
                intent.putExtra("name", user.getName());
                startActivityForResult(intent, 2);
            }
            break;
        case R.id.layout_sex:
            if (user.getNowIdentity() == 1) {
                intent = new Intent(this, ChooseSexActivity.class);
                intent.putExtra("sex", user.getSex());
                startActivityForResult(intent, 1);
            }
            break;
        case R.id.layout_phone:
            startActivity(new Intent(context, ModifyPhoneNumberActivity.class));
            break;
        case R.id.layout_log_out:
            // Clears app login state, opens the login screen and closes this one.
            baseApp.logout();
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // photoFile is restored first, so a camera or crop result delivered after recreation still
        // finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.activity_person_infomation, null,
                false);
        setContentView(root);
        titleBar = new TitleBar(root);
        initData();
        if (isFinishing()) {
            return; // initData found no login state or no user and closed the screen
        }
        initViews();
        refreshUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    /**
     * The handler reference is dropped and the dialog dismissed, so no dialog window stays
     * attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        unregisterNetReceiver();
        handler = null;
        EventBus.getDefault().unregister(this);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Receives IntHolder events on the main thread. Value 8 starts the camera. Value 9 opens the
     * album picker and registers this screen as the static pick listener, so the chosen paths
     * return through onPickComplete. Any other value is ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(IntHolder holder) {
        int i = holder.getValue();
        if (i == 8) {
            takePhoto();
            if (this.pickDialog != null)
                this.pickDialog.dismiss();
        } else if (i == 9) {
            PictureAlbumActivity.startPickPictureTransaction(
                    context, PersonalCenterActivity.class,
                    1, 0, true);
            PickPictureActivity.setOnPickPictureCompleteListener(instance);
            if (this.pickDialog != null)
                this.pickDialog.dismiss();

        }
    }

    /**
     * Consumes the menu key so it has no effect on this screen; all other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each picked path is loaded scaled down and resaved at quality 100 under a millisecond-time
     * name. A picture that fails to load or save shows a toast and is skipped. Only the first
     * picture that saved goes to the crop screen, so if the first of three fails, the second is
     * cropped.
     */
    @Override
    public void onPickComplete(List list) {
        if (list != null && list.size() > 0) {
            List<String> pickedPictures = null;
            pickedPictures = new ArrayList<String>();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String photoName = (String) iterator.next();
                String picPath = photoName;
                String tempName = System.currentTimeMillis() + "Temp.jpg";
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapLoader.loadScaledBitmap(picPath);
                } catch (Exception e) {
                	bitmap = null;
                    CustomToast.showCustomToast(context, "图片资源异常");
                }
                if (bitmap != null) {
                    String finalPictureName = StorageUtil.getInstance().saveBitmap(StorageUtil.getInstance().getImageDir(),
                            bitmap, 100, tempName);
                    if (finalPictureName != null) {
                        bitmap.recycle();
                        pickedPictures.add(finalPictureName);
                    } else {
                        CustomToast.showCustomToast(context, "图片资源异常");
                    }
                }
            }
            if (pickedPictures != null && pickedPictures.size() > 0) {
                String picPath = pickedPictures.get(0);
                cropImage(Uri.fromFile(new File(picPath)));
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so repeated starts add no duplicates. When
     * onCreate calls finish, Android skips onStart, so the layout fields are always set by the
     * time this runs.
     */
    @Override
    protected void onStart() {
        super.onStart();

        layoutPassword.setOnClickListener(this);
        layoutNickName.setOnClickListener(this);
        layoutRealName.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutLogout.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
    }
}
