/*
 * Fills the QR code screen from the logged-in user, or leaves for the splash screen when there is
 * none. The name, the account and a QR bitmap made by AddFriendActivity.createQrBitmap are all set
 * once in onCreate; onClick only handles the back button.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.util.TitleBar;

/**
 * 我的二维码: my QR code ("0:" + my account, as AddFriendActivity reads a scanned one), my name and account.
 */
public class MyQrCodeActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_my_qr_code, null, false);
		setContentView(view);
		titleBar = new TitleBar(view);
		// baseApp comes from BaseActivity. Without a user, nothing below is set up.
		if (baseApp.user == null) {
			startActivity(new Intent(mContext, SplashActivity.class));
			finish();
			return;
		}
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.contacts_my_qr_code);

		String account = baseApp.account;
		TextView nameText = (TextView) findViewById(R.id.my_qr_code_name);
		TextView accountText = (TextView) findViewById(R.id.my_qr_code_account);
		ImageView qrCodeImage = (ImageView) findViewById(R.id.my_qr_code_image);
		// The nickname is used when present and the real name otherwise; with no personal info the
		// name view keeps its layout text.
		if (baseApp.user.getPersonalInfo() != null) {
			nameText.setText(TextUtils.isEmpty(baseApp.user.getPersonalInfo().getNickname()) ? baseApp.user
					.getPersonalInfo().getName() : baseApp.user.getPersonalInfo().getNickname());
		}
		// A null or empty account is shown as an empty string.
		accountText.setText(TextUtils.isEmpty(account) ? "" : account);
		int size = (int) getResources().getDimension(R.dimen.contacts_qr_code_size);
		// The square is as wide as the dimension resource. For an account "12345", the encoded
		// text is "0:12345".
		Bitmap bitmap = AddFriendActivity.createQrBitmap("0" + ":" + account, size, size);
		// A null bitmap leaves the image view empty.
		if (bitmap != null) {
			qrCodeImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
