/*
 * Lets a logged-in user find another user by typed account or scanned QR code, and shows the
 * user's own account and QR code. Searches go out through NewServiceBroadcaster.sendUserSearch
 * with the session id, and the interaction receiver is registered in initApp and unregistered in
 * onDestroy. QR codes carry a "0:account" payload, which showQrCode draws and onActivityResult
 * reads back out of scan results. onCreate runs initApp, initViews and initData in that order, and
 * onStart attaches click listeners to the views found in initViews.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.model.UserInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.ScanResultUtils;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.scancode.LoginCaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 
 * 页面描述：添加好友，通过输入账号或扫描二维码查找用户。
 * 
 */
public class AddFriendActivity extends AppCompatActivity implements
		View.OnClickListener {

	LinearLayout myQrCodeLayout;
	private ImageView scanButton;
	private TextView myIdText;
	private BitmapUtils bitmapUtils;
	private RelativeLayout scanLayout;
	/**
	 * Passed to startActivityForResult in startScan and checked again in onActivityResult to
	 * recognise the scanner's reply.
	 */
	private static int scanRequestCode = 10087;
	@SuppressWarnings("unused")
	private HashMap cache = new HashMap();

	Context context;
	TextView clearButton;
	private ImageView myQrCodeImage;
	EditText searchEdit;
	PersonalInfo friendInfo;
	SweetAlertDialog loadingDialog;
	User user;
	LinearLayout userInfoLayout;
	Handler handler = new AddFriendHandler(this);
	String searchKey;
	BaseApp app;
	TextView searchButton;
	private TitleBar titleBar;

	// 统一二维码生成方法
	public static final Bitmap createQrBitmap(String string_, int a_width, int a_heigth) {
		try {
			// Null or empty input yields null without encoding anything.
			if (string_ == null || "".equals(string_) || string_.length() < 1) {
				return null;
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = null;
			Hashtable hashtable = new Hashtable();
			// The CHARACTER_SET hint makes QRCodeWriter encode the text as UTF-8.
			hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");

			// 生成二维码
			BitMatrix matrix = new QRCodeWriter().encode(string_, BarcodeFormat.QR_CODE, a_width, a_heigth, hashtable);
			int width = a_width;
			int height = a_heigth;
			// Pixels are stored row by row, so module (x, y) goes to index y * width + x; with a
			// width of 200, (3, 1) lands at 203. Set modules become opaque black, the rest opaque
			// white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			// Only WriterException is caught; it is logged and the method falls through to return
			// null.
			Logger.log("log", "生成二维码错误" + e.getMessage());
		}
		return null;
	}

	/**
	 * setClass targets LoginCaptureActivity directly, so the intent goes to that screen rather
	 * than being resolved by its SCAN action, and the result returns under scanRequestCode.
	 */
	private void startScan(String characterSet) {
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("CHARACTER_SET", characterSet);
		intent.putExtra("SCAN_WIDTH", 800);
		intent.putExtra("SCAN_HEIGHT", 600);
		intent.setClass(this, LoginCaptureActivity.class);
		startActivityForResult(intent, scanRequestCode);
	}

	private void initApp() {
		this.context = this;
		this.app = BaseApp.getInstance();
		// 判断是否登录
		if (this.app.user == null) {
			this.startActivity(new Intent(this.context, MainActivity.class));
			this.finish();
		} else {
			registerInteractionReceiver();
			// Images are cached in StorageUtil's image directory and decoded as RGB_565 by
			// default, with placeholder drawables for loading and failure.
			this.bitmapUtils = new BitmapUtils(this.context, StorageUtil.getInstance().getImageCacheDir());
			bitmapUtils.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	private void initViews() {
		// 0 is View.VISIBLE, so the back button and title are shown.
		titleBar.getBackButton().setVisibility(0);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(0);
		titleBar.getTitleView().setText(R.string.phone_add_friends);
		this.scanButton = ((ImageView) this.findViewById(R.id.addfriend_btn_qrcode));
		this.scanLayout = ((RelativeLayout) this.findViewById(R.id.scan_ly));
		this.searchButton = ((TextView) this.findViewById(R.id.addfriend_btn_query));
		this.clearButton = ((TextView) this.findViewById(R.id.add_friends_clear_icon));
		this.myQrCodeImage = ((ImageView) this.findViewById(R.id.iv_my_qrcode));
		this.searchEdit = ((EditText) this.findViewById(R.id.addfriend_edt_query));
		this.myIdText = ((TextView) this.findViewById(R.id.tv_addfriend_myid));
		this.myQrCodeLayout = ((LinearLayout) this.findViewById(R.id.add_friends_myqr_layout));
		this.userInfoLayout = ((LinearLayout) this.findViewById(R.id.search_friend_user_layout));

	}

	private void initData() {
		this.user = new User();
		this.myIdText.setText(TextUtils.isEmpty(this.app.account) ? "" : this.app.account);
		showQrCode();
	}

	/**
	 * Any dialog still on screen is dismissed before a new one replaces it; the new dialog is only
	 * created here, not shown.
	 */
	final void showLoading() {
		if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
		this.loadingDialog = new SweetAlertDialog(this.context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}
	
	TextWatcher textWatcher = new AddFriendTextWatcher(this);
	
	private BroadcastReceiver receiver = new AddFriendInteractionReceiver(this);
	
	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter(
				"cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, receiver, intentFilter);
	}
	
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			// Exceptions are swallowed, which covers the case where initApp never registered the
			// receiver because no user was logged in.
			this.unregisterReceiver(receiver);
		} catch (Exception localException) {
		}
	}

	public void showQrCode() {
		Bitmap localBitmap = null;
		try {
			// The payload is "0:" followed by the account, for example "0:abc" for account abc;
			// width and height both come from dimension e2 in whole pixels, so the code is square.
			localBitmap = createQrBitmap(
					"0" + ":" + this.app.account,
					(int) getResources().getDimension(R.dimen.e2),
					(int) getResources().getDimension(R.dimen.e2));
			if (localBitmap != null)
				this.myQrCodeImage.setImageBitmap(localBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 扫描二维码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results without data or with another request code are only logged.
		if (intent != null && requestCode == scanRequestCode) {
			switch (resultCode) {
			case RESULT_OK:
				try {

					String code;
					if (!TextUtils.isEmpty(code = intent.getStringExtra("SCAN_RESULT"))) {

						if (ScanResultUtils.isLinkFormat(code)) {// 1.是否url
							
							Log.e("code1", code + "");

							// For link results the third "/"-separated segment becomes the search
							// key, so "a/b/c" gives "c"; fewer than three segments throw, which
							// the catch turns into the code_error toast.
							String[] str1 = code.split("\\/");
							searchEdit.setText(str1[2] + "");
							searchKey = str1[2];
							NewServiceBroadcaster.sendUserSearch(context,
									app.user.getUserInfo().getSsid(), searchKey);

						} else if (!TextUtils.isEmpty(code)) {// 2.是否是二维码
							Log.e("code2", code + "");
							// Other results are read as comma-separated "key:value" pairs; each
							// pair with key "0" and a value of at most 20 characters fills the
							// search box and sends a search, so "0:abc,1:x" searches for abc. A
							// pair without ":" throws and ends in the code_error toast.
							String[] str = code.split("\\,");
							for (int i = 0; i < str.length; i++) {
								String[] data = str[i].split("\\:");
								if (data[1] != null && data[1].length() <= 20
										&& data[0].equals("0")) {
									searchEdit.setText(data[1] + "");
									searchKey = data[1];
									NewServiceBroadcaster.sendUserSearch(
											context, app.user.getUserInfo().getSsid(), searchKey);
								}
							}
						} else {
							ToastUtils.showToast(context, getResources().getString(R.string.code_error));
							searchEdit.setText("");
						}
					}
				} catch (Exception e) {
					ToastUtils.showToast(context, getResources().getString(R.string.code_error));
				}
				break;

			default:
				break;
			}
		} else {
			Log.i("scanCode", "error");
		}
	}

	/* 内部点击监听事件 */
	public void onClick(View view) {
		switch (view.getId()) {

		// Tapping the search box opens SearchFriendsActivity instead of editing in place.
		case R.id.addfriend_edt_query:
			this.startActivity(new Intent(this.context, SearchFriendsActivity.class));
			break;

		case R.id.addfriend_btn_query:
			// The previous result is hidden and the keyboard closed before the trimmed input is
			// checked, so whitespace-only input counts as empty.
			this.userInfoLayout.setVisibility(View.GONE);
			this.app.hideSoftInput(this.context);
			this.searchKey = this.searchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(this.searchKey))
				CustomToast.showCustomToast(this.context, "您输入的为空");
			else {
				// The typed account is kept on the search target before the search is sent; any
				// exception while sending is swallowed.
				UserInfo userinfo = new UserInfo();
				userinfo.setAccount(this.searchKey);
				this.user.setUserInfo(userinfo);
				try {
					NewServiceBroadcaster.sendUserSearch(this.context,
							this.app.user.getUserInfo().getSsid(), this.searchKey);
				} catch (Exception e) {
				}
			}
			break;

		case R.id.addfriend_btn_qrcode:// 二维码
			startScan("UTF-8");
			break;

		case R.id.back:
			this.finish();
			break;

		case R.id.search_friend_user_layout:
			try {
				this.app.hideSoftInput(this.context);

				Intent intent;
				// Another user's entry opens PersonalInfomationActivity with IsAddFriend true and
				// the user attached, the user's own entry opens PersonalCenterActivity, and any
				// exception leaves the tap without effect.
				if (this.user.getPersonalInfo().getUid() != this.app.user.getPersonalInfo().getUid()) {

					intent = new Intent(this.context, PersonalInfomationActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putBoolean("IsAddFriend", true);
					bundle2.putSerializable("User", this.user);
					intent.putExtras(bundle2);
				} else {
					intent = new Intent(this.context, PersonalCenterActivity.class);
				}
				this.startActivity(intent);
			} catch (Exception localException) {
			}
			break;

		case R.id.add_friends_clear_icon:// 清除
			this.searchEdit.setText("");
			this.userInfoLayout.setVisibility(View.GONE);
			this.myQrCodeLayout.setVisibility(View.VISIBLE);
			break;

		case R.id.scan_ly:// 扫一扫
			startScan("UTF-8");
			break;

		case R.id.add_friends_myqr_layout:// 我的二维码
			this.startActivity(new Intent(this.context, MyQrCodeActivity.class));
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleBar needs the inflated view and initViews uses it, so it is built first; initData
		// reads app and the views, so it runs last.
		View view = getLayoutInflater().inflate(R.layout.activity_main_addfriend, null, false);
		this.setContentView(view);
		titleBar = new TitleBar(view);
		initApp();
		initViews();
		initData();
	}

	protected void onDestroy() {
		this.unregisterInteractionReceiver();
		this.handler = null;
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
			this.loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(keyCode, event);
	}

	protected void onStart() {
		super.onStart();
		this.scanButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.userInfoLayout.setOnClickListener(this);
		this.scanLayout.setOnClickListener(this);
		this.searchEdit.setOnClickListener(this);
		this.myQrCodeLayout.setOnClickListener(this);
	}

}
