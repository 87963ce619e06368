/*
 * Builds the "mine" profile tab: it checks for a logged-in user, shows the user's name, school,
 * role label and avatar, and sends taps on the menu rows to other screens. onCreateView runs setup
 * in a fixed order: initUser prepares the session and image loader, bindViews looks up the views,
 * updateHeader fills the header, and showLogoutDialog builds the logout dialog ahead of time.
 * onStart refreshes the header text and avatar each time the fragment becomes visible, and
 * registers this fragment as the click listener for most rows. The shared state is the BaseApp
 * user, which is read both directly and through userSession.
 */
package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BrowserActivity2;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.activity.ModificationPasswordActivity2;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.fragment.chat.MyBindStudentActivity;
import cn.jallerio.xuemai.fragment.me.AboutActivity;
import cn.jallerio.xuemai.fragment.me.FeedbackSuggestionActivity;
import cn.jallerio.xuemai.fragment.me.MessageSettingActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.Logger;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.update.UmengUpdateAgent;

public class MineFragment extends Fragment implements View.OnClickListener
{
    
    /**
     * Application singleton set in initUser; updateHeader and onStart read its user, so initUser
     * must run before them.
     */
    BaseApp app;
    public Context context;
    
    private View rootView;
    /**
     * Created only when a user exists and stays null otherwise; the try blocks around its use
     * absorb the resulting failures.
     */
    private BitmapUtils imageLoader;
    SweetAlertDialog alertDialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Built once by showLogoutDialog during onCreateView and shown again by the logout row in
     * onClick.
     */
    AlertDialog logoutDialog;
    
    private ImageView avatarView;
    private TextView nameView;
    private TextView schoolView;
    private TextView roleLabel1;
    private TextView roleLabel2;
    private TextView roleLabel3;
    
    private RelativeLayout personalCenterItem;
    private RelativeLayout passwordItem;
    private RelativeLayout updateItem;
    private RelativeLayout helpItem;
    private RelativeLayout aboutItem;
    private RelativeLayout feedbackItem;
    private RelativeLayout messageSettingItem;
    private RelativeLayout bindStudentItem;
    private RelativeLayout bindStudentContainer;
    private TextView logoutButton;
    
    /**
     * Same object as app.user; initUser and updateHeader both assign it.
     */
    private User userSession;
    
    /**
     * Static reference to the attached activity, set in onAttach and cleared in onDestroy; every
     * instance of this fragment shares it.
     */
    public static Activity            hostActivity;
    private FragmentManager childFragmentManager;
    
    private TextView dialogTitle;
    private TextView dialogMessage;
    private TextView cancelButton;
    private TextView confirmButton;
    
    /**
     * Creates the logout dialog once and leaves it hidden. The builder's show() creates the dialog
     * and its window. The window width is then set to 85.6% of the display width: a 1080-pixel
     * display gives (int)(1080 * 0.856) = 924 pixels. The two buttons get their listeners, and the
     * dialog is dismissed so that only the logout row's click shows it, with its layout already
     * applied.
     */
    private void showLogoutDialog() {
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.mine_alert_logout, null);
        this.dialogBuilder.setView(dialogView);
        this.logoutDialog = this.dialogBuilder.show();
        this.dialogTitle = (TextView) dialogView.findViewById(R.id.alert_logout_title);
        this.dialogMessage = (TextView) dialogView.findViewById(R.id.alert_logout_message);
        this.cancelButton = (TextView) dialogView.findViewById(R.id.mine_alert_logout_cancel);
        this.confirmButton = (TextView) dialogView.findViewById(R.id.mine_alert_logout_confirm);
        this.dialogTitle.setText(R.string.mine_logout_label);
        this.dialogMessage.setVisibility(View.GONE);
        this.confirmButton.setText("确认");
        Window dialogWindow = this.logoutDialog.getWindow();
        // getActivity() is non-null here because this runs from onCreateView, after onAttach.
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.856);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        this.cancelButton.setOnClickListener(new LogoutDialogDismissListener(this));
        this.confirmButton.setOnClickListener(new LogoutClickListener(this));
        // Dismissing the dialog rather than never showing it keeps the configured window ready for
        // logoutDialog.show() in onClick.
        this.logoutDialog.dismiss();
    }
    
    @Override
    public void onAttach(Activity host)
    {
        super.onAttach(host);
        // The host activity serves as the context for intents, the dialog and the image loader.
        this.context = host;
        hostActivity = host;
        childFragmentManager = getFragmentManager();
    }
    
    @Override
    public void onClick(View view)
    {
        // Each case matches the id of one menu row; any other id falls through and does nothing.
        switch (view.getId())
        {
            case R.id.mine_item_personal_center:
                startActivity(new Intent(context, PersonalCenterActivity.class));
                break;
            case R.id.mine_item_password:
                // If the user or its user info is null, the exception is swallowed and the
                // password screen does not open.
                try
                {
                    Intent intent = new Intent(context, ModificationPasswordActivity2.class);
                    intent.putExtra("Account", BaseApp.getInstance().user.getUserInfo().getAccount());
                    startActivity(intent);
                }
                catch (Exception e) {}
                
                break;
            case R.id.mine_item_bindstudent:
                Intent intent = new Intent(context, MyBindStudentActivity.class);
                intent.putExtra("Activity", 1);
                startActivity(intent);
                break;
            case R.id.mine_item_update:
                // Turns off the agent's own popup so the result reaches UpdateResultListener,
                // which is registered before update() starts the check.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
                UmengUpdateAgent.update(context);
                break;
            case R.id.mine_item_help:
                Intent i = new Intent(context, BrowserActivity2.class);
                // The localized help label and a fixed help page address travel as the "Title" and
                // "Url" extras.
                i.putExtra("Title", getString(R.string.mine_help_label));
                i.putExtra("Url", "http://www.campus.example/phone/help/help.html");
                startActivity(i);
                break;
            case R.id.mine_item_setting:
                startActivity(new Intent(context, MessageSettingActivity.class));
                break;
            case R.id.mine_item_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.mine_item_feedback:
                startActivity(new Intent(context, FeedbackSuggestionActivity.class));
                break;
            case R.id.mine_item_logout:
                // Relies on showLogoutDialog having run in onCreateView; before that, logoutDialog
                // is null.
                this.logoutDialog.show();
                break;
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes to the options menu.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Order matters: initUser creates app and imageLoader, bindViews fills the view fields,
        // and updateHeader needs both.
        initUser(this.rootView);
        bindViews(this.rootView);
        updateHeader(this.rootView);
        // The dialog is only prepared here; the user sees it when the logout row is tapped.
        showLogoutDialog();
        return rootView;
    }
    
    @Override
    public void onDestroy()
    {
        // alertDialog is dismissed only when it exists and is still showing, so a null reference
        // is skipped.
        if (this.alertDialog != null && this.alertDialog.isShowing())
            alertDialog.dismiss();
        // Clearing the static field lets the activity be garbage collected once the fragment is
        // gone.
        hostActivity = null;
        Logger.debug(MineFragment.class, "Fragment已销毁");
        super.onDestroy();
    }
    
    private void initUser(View rootView) {
        this.app = BaseApp.getInstance();
        
        this.app = BaseApp.getInstance();
        // With no logged-in user, the splash screen starts and the host activity finishes.
        // onCreateView still continues, and the later steps rely on their try blocks.
        if (app.user == null)
        {
            startActivity(new Intent(context, SplashActivity.class));
            getActivity().finish();
        }
        else
        {
            // Images are cached in the app's image cache directory; the face backgrounds serve as
            // the loading and failure placeholders.
            imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
            imageLoader.configDefaultLoadingImage(R.drawable.face_bg);
            imageLoader.configDefaultLoadFailedImage(R.drawable.face_bg_failed);
            // RGB_565 uses two bytes per pixel instead of four, halving avatar memory at the cost
            // of transparency.
            imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            try
            {
                userSession = app.user;
            }
            catch (Exception e) {}
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        try
        {
            // Runs on every start, so the header shows the current user fields each time the
            // fragment becomes visible; a null name or school leaves the previous text in place.
            if (userSession.getPersonalInfo().getName() != null)
                nameView.setText(userSession.getPersonalInfo().getName());
            if (userSession.getSchoolInfo().getName() != null)
                schoolView.setText(userSession.getSchoolInfo().getName());
            if (!TextUtils.isEmpty(userSession.getPersonalInfo().getAvatar()))
            {
                // The avatar request authenticates with a Basic header: "ssid:" plus the session
                // ssid, Base64-encoded. An ssid of abc gives "Basic " followed by the Base64 of
                // "ssid:abc".
                String str = "ssid:" + app.user.getUserInfo().getSsid();
                String head = "Basic " + Base64Util.encode(str.getBytes());
                // The avatar field is a relative path appended to the file server's base address.
                imageLoader.display(avatarView, "https://files.campus.example:8999/" + userSession.getPersonalInfo().getAvatar(),
                        head);
            }
            else
            {
                // Without an avatar, sex 2 shows the female default face, and every other value
                // shows the male one.
                switch (userSession.getPersonalInfo().getSex())
                {
                    case 2:
                        imageLoader.display(avatarView, "drawable://" + R.drawable.face_female);
                        break;
                    default:
                        imageLoader.display(avatarView, "drawable://" + R.drawable.face_male);
                        break;
                }
            }
        }
        
        catch (Exception e) {}
        
        // These registrations sit outside the try, so the rows stay clickable even if the header
        // refresh throws. bindStudentItem is wired in updateHeader instead, and only for identity
        // 1.
        this.personalCenterItem.setOnClickListener(this);
        this.passwordItem.setOnClickListener(this);
        this.updateItem.setOnClickListener(this);
        this.helpItem.setOnClickListener(this);
        this.aboutItem.setOnClickListener(this);
        this.feedbackItem.setOnClickListener(this);
        this.messageSettingItem.setOnClickListener(this);
        this.logoutButton.setOnClickListener(this);
    }
    
    /**
     * Looks up every header view and menu row by id; must run before updateHeader and onStart,
     * which dereference these fields.
     */
    private void bindViews(View rootView) {
        // 绑定角色标签数据
        roleLabel1 = (TextView) rootView.findViewById(R.id.role_label_1);
        roleLabel2 = (TextView) rootView.findViewById(R.id.role_label_2);
        roleLabel3 = (TextView) rootView.findViewById(R.id.role_label_3);
        
        // 绑定Item数据
        personalCenterItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_personal_center);
        passwordItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_password);
        updateItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_update);
        helpItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_help);
        aboutItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_about);
        feedbackItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_feedback);
        messageSettingItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_setting);
        bindStudentItem = (RelativeLayout) rootView.findViewById(R.id.mine_item_bindstudent);
        bindStudentContainer = (RelativeLayout) rootView.findViewById(R.id.mine_item_bindstudent_container);
        logoutButton = (TextView) rootView.findViewById(R.id.mine_item_logout);
        nameView = (TextView) rootView.findViewById(R.id.user_name);
        schoolView = (TextView) rootView.findViewById(R.id.user_school);
        avatarView = (ImageView) rootView.findViewById(R.id.user_icon);
    }
    
    /**
     * Sets up the header once per view creation. Identity 1 shows roleLabel1 and makes the
     * bind-student row clickable, identity 2 shows roleLabel2, and any other value shows
     * roleLabel3. For any identity other than 1, the bind-student row and its container are
     * hidden. The avatar then loads the same way as in onStart, and any exception leaves the
     * header partly filled.
     */
    private void updateHeader(View rootView) {
        try
        {
            userSession = app.user;
            // Only one label is made visible here; the other two keep whatever visibility the
            // layout gives them.
            if (app.user.getPersonalInfo().getNowIdentity() == 1)
            {
                roleLabel1.setVisibility(View.VISIBLE);
            }
            else if (app.user.getPersonalInfo().getNowIdentity() == 2)
            {
                roleLabel2.setVisibility(View.VISIBLE);
            }
            else
            {
                roleLabel3.setVisibility(View.VISIBLE);
            }
            if (app.user.getPersonalInfo().getNowIdentity() == 1)
            {
                bindStudentItem.setOnClickListener(this);
            }
            else
            {
                // Hiding both the row and its container with GONE removes them from the layout, so
                // no empty space is left.
                bindStudentItem.setVisibility(View.GONE);
                bindStudentContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userSession.getPersonalInfo().getAvatar()))
            {
                String str = "ssid:" + app.user.getUserInfo().getSsid();
                String head = "Basic " + Base64Util.encode(str.getBytes());
                imageLoader.display(avatarView, "https://files.campus.example:8999/" + userSession.getPersonalInfo().getAvatar(),
                        head);
            }
            else
            {
                switch (userSession.getPersonalInfo().getSex())
                {
                    case 2:
                        imageLoader.display(avatarView, "drawable://" + R.drawable.face_female);
                        break;
                    default:
                        imageLoader.display(avatarView, "drawable://" + R.drawable.face_male);
                        break;
                }
            }
        }
        
        catch (Exception e) {}
        
    }
}
