/*
 * Shows another user's profile and the actions on it: add friend, chat, their dynamic posts,
 * block, report, a follow/unfollow popup and a full-size avatar view. initData takes the user
 * either from a JSON "data" extra holding a uid, which triggers a details query, or from a
 * serialized "User" extra plus flag extras. onCreate then binds the views and sends a friendship
 * query for that uid, and onStart attaches the click listeners. Requests go out through
 * NewServiceBroadcaster. The receiver for the interaction action is registered once login is
 * confirmed and removed in onDestroy.
 */
package cn.jallerio.xuemai.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.chat.ChatConversationActivity;
import cn.jallerio.xuemai.fragment.dynamic.DynamicPersonActivity;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.showpicture.LookPhotoActivity;

import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 *
 */
public class PersonalInfomationActivity extends BaseActivity implements
		View.OnClickListener {

	Context mContext;

	/**
	 * Set to null in onDestroy.
	 */
	Handler mHandler = new PersonalInfomationHandler(this);

	// 图片显示
	BitmapUtils mBitmapUtils;

	// view
	TitleBar titleBar;
	// 个人信息栏组件
	ImageView imgBackground;
	ImageView imgAvatar;
	TextView textNickname;
	TextView textSchool;
	RelativeLayout layoutBtn;
	// 按钮组件
	Button btnAddFriend;
	Button btnChat;
	Button btnDynamic;
	private Button btnShare;
	Button btnBlock;
	Button btnReport;

	// 接受popupMenu信息
	private PopupWindow popupWindow;

	// 其他
	private HashMap cache = new HashMap();

	// 数据
	User user = null;
	/**
	 * Read from the extras with -1 as the default; both stay -1 in the uid branch.
	 */
	int authed = -1;
	int direction = -1;

	// 状态判断
	// 判断是否通过个人信息界面聊天
	boolean isFromChatMy; // 该信息是否是自己的
	boolean isAddFriend; // 是否已添加好友,默认为false，未添加
	boolean isFromBind; // 是否双方扫码绑定
	boolean isFromBindStudent; // 是否为绑定学生
	boolean isFromChat; // 是否从聊天界面跳转
	/**
	 * 0 means no uid was taken from "data"; in the User branch it is then replaced by the user's
	 * own uid.
	 */
	int userId; // 'uid'

	// 对话控件
	AlertDialog dialog;
	private AlertDialog.Builder builder;
	private TextView textCancel;
	private TextView textOk;
	private BroadcastReceiver receiver = new PersonalInfomationReceiver(this);

	/**
	 * Static, so every instance of this screen shares it and it outlives a single screen; the
	 * popup's label is picked from it.
	 */
	static boolean isFollowing = false; // 判断是否为关注状态

	/**
	 * Builds a new popup on every call with one visible item, labelled unfollow or follow from
	 * isFollowing; the final true makes it focusable, and it is anchored below anchorView by the
	 * dimension offsets.
	 */
	private void showPopupMenu(View anchorView) {
		// 初始化一个布局文件显示对象
		View view = getLayoutInflater().inflate(R.layout.popup_top_right_menu, null);

		// 监控按钮事件
		TextView mComplainTextView = (TextView) view
				.findViewById(R.id.tvTopRightMenuComplain);
		mComplainTextView.setVisibility(View.VISIBLE);
		// 根据关注状态显示不同文字
		if (isFollowing) {
			mComplainTextView.setText(getResources().getString(R.string.unfollow));
		} else {
			mComplainTextView.setText(getResources().getString(R.string.follow));
		}

		// 监听textview
		mComplainTextView.setOnClickListener(new PersonalInfomationClickListener(this));

		// 建立一个PopupWindow
		popupWindow = new PopupWindow(view, getResources()
				.getDimensionPixelOffset(R.dimen.popup_width),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// 指定popupwindow的位置
		popupWindow.showAsDropDown(anchorView,
				getResources().getDimensionPixelOffset(R.dimen.popup_x_offset),
				getResources().getDimensionPixelOffset(R.dimen.popup_y_offset));

	}

	/**
	 * 初始化对象
	 */
	private void initData() {

		mContext = this;
		baseApp = BaseApp.getInstance();

		// Closes an open DynamicPersonActivity; together with btnDynamic finishing this screen,
		// the two don't pile up on each other.
		if(DynamicPersonActivity.instance != null){
			DynamicPersonActivity.instance.finish();
		}
		
		// 检测是否登录
		if (baseApp.user == null) {
			startActivity(new Intent(mContext, SplashActivity.class));
			finish();
			return;
		}
		registerInteractionReceiver();
		// 初始化图片显示组件
		mBitmapUtils = new BitmapUtils(mContext, StorageUtil.getInstance().getImageCacheDir());
		// 设置默认图片
		mBitmapUtils.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		// 设置图片解码格式
		mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// 获取数据
		// 从data参数中获得uid信息，其他情况uid为0
		if (getIntent().getStringExtra("data") != null) {

			// "data" must be JSON with an int "uid", e.g. {"uid":42} gives userId 42; on a parse
			// error the screen toasts and finishes, but the method continues with userId 0 into
			// the User branch.
			try {
				userId = new JSONObject(getIntent().getStringExtra("data"))
						.getInt("uid");
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showToast(mContext, R.string.invalid_parameters);
				finish();
			}
		}

		// uid为0 则从User参数中获得用户信息，否则请求该uid的信息
		if (userId == 0) {

			// Reached when there was no "data" extra or it failed to parse.
			user = (User) getIntent().getSerializableExtra("User");
			if (user == null) {
				ToastUtils.showToast(mContext, R.string.invalid_parameters);
				finish();
				return;
			}

			// The flags are read under these exact keys, "isFramChatMy" included; getExtras() is
			// non-null here because the User extra was found.
			isFromChatMy = getIntent().getExtras().getBoolean("isFramChatMy",
					false);
			isAddFriend = getIntent().getExtras().getBoolean("IsAddFriend",
					false);
			isFromBind = getIntent().getExtras()
					.getBoolean("IsFromBind", false);
			isFromBindStudent = getIntent().getExtras().getBoolean(
					"IsFromBindStudent", false);
			isFromChat = getIntent().getExtras().getBoolean("IsFromChat", false);

			this.authed = getIntent().getExtras().getInt("Authed", -1);
			this.direction = getIntent().getExtras().getInt("Direction", -1);
			// userId now comes from the user object, so the friendship query and the buttons
			// target that user.
			userId = user.getPersonalInfo().getUid();

		} else {
			// Only the uid is known: the local service is asked for the details, and user stays
			// null until set elsewhere.
			NewServiceBroadcaster.sendLocalUserDetailsQuery(mContext, userId);
		}

	}

	private void initViews() {

		// 初始化titleBar
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.profile_details_title);
		// The right image acts as the menu button; its listener is attached in onStart and its id,
		// ivRightImage, opens the popup in onClick.
		titleBar.getRightImageView().setVisibility(View.VISIBLE);
		titleBar.getRightImageView().setBackgroundResource(R.drawable.btn_popuwindow_three_point);
		titleBar.getRightImageView().setText(cn.jallerio.xuemai.R.string.title_bar_more);

		// 初始化个人信息栏组件
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		textNickname = (TextView) findViewById(R.id.textNickname);
		textSchool = (TextView) findViewById(R.id.textSchool);
		// 初始化按钮
		layoutBtn = (RelativeLayout) findViewById(R.id.layoutBtn);
		btnAddFriend = (Button) findViewById(R.id.btnAddFriend);
		btnChat = (Button) findViewById(R.id.btnChat);
		btnDynamic = (Button) findViewById(R.id.btnDynamic);
		btnShare = (Button) findViewById(R.id.btnShare); // 分享
		btnBlock = (Button) findViewById(R.id.btnBlock); // 屏蔽
		btnReport = (Button) findViewById(R.id.btnReport); // 举报
	}

	/**
	 * 请求用户信息
	 */
	private void requestUserInfo() {
		// 向服务器指令请求用户接口
		NewServiceBroadcaster.sendLocalFriendshipQuery(mContext, userId);

		// 图像点击
		imgAvatar.setOnClickListener(this);
	}

	/**
	 * 显示confirm对话框控件
	 */
	final void showConfirmDialog() {

		builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_personal_confirm, null);
		builder.setView(view);
		// builder.show() creates and shows the window, so the attributes below are read from a
		// live dialog window.
		dialog = builder.show();
		textCancel = (TextView) view.findViewById(R.id.textCancel);
		textOk = (TextView) view.findViewById(R.id.textOk);

		Window dialogWindow = dialog.getWindow();
		WindowManager m = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For a 1080-pixel-wide display, 1080 × 0.856 = 924.48, cast to 924.
		lp.width = (int) (d.getWidth() * 0.856); // 宽度设置为屏幕的0.856
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

		textCancel.setOnClickListener(new PersonalInfomationDismissListener(this));
		textOk.setOnClickListener(new PersonalInfoConfirmListener(this));
	}

	/**
	 * 注册连接并接受广播
	 */
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter filter = new IntentFilter(
				"cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, filter);
	}

	/** 取消通讯广播监听 */
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		switch (id) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.ivRightImage: // 右上角meau键
			showPopupMenu(v);// 打开右上角popmenu
			break;
		case R.id.imgAvatar: // 头像
			intent = new Intent(mContext, LookPhotoActivity.class);
			List<String> photos = new ArrayList<String>();

			if (TextUtils.isEmpty(user.getPersonalInfo().getAvatar())) {
				//没有图片
				switch (user.getPersonalInfo().getSex()) {
				case 2:
					mBitmapUtils.display(imgAvatar, "drawable://" + R.drawable.img_woman);
					photos.add("drawable://" + R.drawable.img_woman);
					break;
				default:
					mBitmapUtils.display(imgAvatar, "drawable://" + R.drawable.img_man);
					photos.add("drawable://" + R.drawable.img_man);
					break;
				}
				
				
				// Marks the photo list as a placeholder (false), while a real avatar URL is marked
				// true.
				intent.putExtra("IsFromDynamic", false);
			}else{
				
			photos.add(user.getPersonalInfo().getAvatar());
			intent.putExtra("IsFromDynamic", true);
			}
			// The cast selects the Serializable overload of putExtra; the list built here is an
			// ArrayList, which is Serializable.
			intent.putExtra("Photos", (Serializable) photos);
			intent.putExtra("TAG", 0);
			mContext.startActivity(intent);
			break;
		case R.id.btnAddFriend: // 添加好友
			try {
				// Any exception, such as missing session info, is swallowed and no request or
				// feedback follows.
				NewServiceBroadcaster.sendFriendRequest(mContext, baseApp.user
								.getUserInfo().getSsid(), userId);
			} catch (Exception e) { 
			}
			break;
		case R.id.btnChat: // 聊天
			// Closes an existing chat screen so a single one is open; this profile screen also
			// finishes after launching it.
			if (ChatConversationActivity.activeInstance != null){
				ChatConversationActivity.activeInstance.finish();
			}
			intent = new Intent(mContext, ChatConversationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("User", user);
			bundle.putInt("ChatType", 1);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			finish();
			break;
		case R.id.btnDynamic:// 动态
			intent = new Intent(mContext, DynamicPersonActivity.class);
			intent.putExtra("User", user);
			mContext.startActivity(intent);
			finish();
			break;
		case R.id.btnBlock: // 屏蔽
			try {
				// Blocking sends a friend-request answer with code 1 for userId, then closes the
				// screen whether or not the call threw.
				NewServiceBroadcaster.sendFriendRequestAnswer(mContext, baseApp.user
						.getUserInfo().getSsid(), 1 ,userId);
			} catch (Exception e) {
			}
			finish();
			break;
		case R.id.btnReport: // 举报
			try {
				// Sends a student-unbinding request for userId and leaves the screen open.
				NewServiceBroadcaster.sendStudentUnbinding(mContext, baseApp.user
						.getUserInfo().getSsid(), userId);
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData sets mContext, baseApp and userId, and initViews finds
		// imgAvatar, both of which requestUserInfo needs.
		View view = getLayoutInflater().inflate(R.layout.activity_personal_infomation, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		// 初始化对象
		initData();
		// 初始化控件
		initViews();
		// 请求用户信息
		requestUserInfo();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterInteractionReceiver();
		mHandler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes the screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断按键
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on each start; setting the same listener again just replaces it, and the buttons
		// exist because initViews ran in onCreate.
		btnAddFriend.setOnClickListener(this);
		btnChat.setOnClickListener(this);
		btnDynamic.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnBlock.setOnClickListener(this);
		btnReport.setOnClickListener(this);
		titleBar.getRightImageView().setOnClickListener(this);
	}

}
