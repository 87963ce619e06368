/*
 * Lets the user look up another user by account. onCreate runs initData, bindViews and
 * setListeners in that order. initData sets the mContext and baseApp that the search call uses,
 * registers SearchFriendsReceiver for the interaction action, and prepares an image loader and an
 * empty User. Tapping the search row trims the input, stores it as the account in friendSearcher's
 * UserInfo and sends a user-search request through NewServiceBroadcaster. The reply arrives
 * through the receiver.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.model.UserInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.StorageUtil;

public class SearchFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the account being searched; it is created only when a user is signed in.
	 */
	User friendSearcher;
	TextWatcher textWatcher = new SearchFriendsTextWatcher(this);
	TextView clearButton;
	EditText searchInput;
	RelativeLayout searchLayout;
	private TextView backButton;
	/**
	 * SearchFriendsHandler is built with this activity; the field is cleared in onDestroy.
	 */
	Handler handler = new SearchFriendsHandler(this);
	private String keyword;
	PersonalInfo friendInfo;
	TextView tipText;
	private BitmapUtils imageLoader;

	private void setListeners() {
		searchInput.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
	}

	private void bindViews(View view) {
		tipText = (TextView) view.findViewById(R.id.tv_copyright_info);
		searchLayout = (RelativeLayout) view.findViewById(R.id.query_layout);
		backButton = (TextView) view.findViewById(R.id.back);
		searchInput = (EditText) view.findViewById(R.id.et_search_stu);
		clearButton = (TextView) view.findViewById(R.id.search_clear);
		// The search row starts hidden, so it cannot be tapped until something makes it visible.
		searchLayout.setVisibility(View.GONE);
	}

	private void sendSearchRequest(String account) {
		try {
			// The signed-in user's session id is sent with the account; any exception, such as one
			// from a missing user, is swallowed.
			NewServiceBroadcaster.sendUserSearch(mContext, baseApp.user.getUserInfo()
					.getSsid(), account);
		} catch (Exception e) {

		}
	}

	private BroadcastReceiver interactionReceiver = new SearchFriendsReceiver(
			this);

	private void initData() {
		mContext = this;
		baseApp = BaseApp.getInstance();
		// 应用状态丢失时重新从启动页进入
		if (baseApp.user == null) {
			startActivity(new Intent(mContext, SplashActivity.class));
			finish();
		} else {
			registerInteractionReceiver();
			// Images are cached in the app's image cache directory; RGB_565 uses two bytes per
			// pixel instead of four and has no alpha.
			imageLoader = new BitmapUtils(mContext, StorageUtil.getInstance().getImageCacheDir());
			imageLoader.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
			imageLoader.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
			imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			friendSearcher = new User();
		}
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
	}
	
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.query_layout:
			// The keyboard is hidden before the check, so it closes even when the input is empty.
			baseApp.hideSoftInput(mContext);
			keyword = searchInput.getText().toString().trim();
			// Because the input was trimmed, text of only spaces counts as empty and gets the
			// enter-account toast.
			if (TextUtils.isEmpty(keyword)) {
				CustomToast.showCustomToast(mContext,
						getResources().getString(R.string.enter_account));
			} else {
				UserInfo info = new UserInfo();
				info.setAccount(keyword);
				friendSearcher.setUserInfo(info);
				sendSearchRequest(keyword);
			}
			break;
		case R.id.search_clear:
			// Setting empty text also notifies textWatcher, as any text change does.
			searchInput.setText("");
			break;
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_search_friends,
				null, false);
		setContentView(view);
		initData();
		bindViews(view);
		setListeners();
	}

	@Override
	protected void onDestroy() {
		unregisterInteractionReceiver();
		// handler is cleared only after the receiver is unregistered.
		handler = null;
		super.onDestroy();
	}
}
