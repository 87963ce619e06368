/*
 * Sets which fields show for teacher and student registration and for the first step of password
 * retrieval. A static reference to the live instance lets a later screen close it.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 注册第二步（老师、学生），也是找回密码的第一步（extra "IsRetrievePassword"）。
 * 老师：手机号码（默认学校登记的号码，即账号）、验证码、密码；学生：账号、密码。
 * 找回密码：学生填账号，家长和老师的账号就是手机号码；手机号码、验证码（403），然后设置新密码。
 */
public class RegisterInfoActivity2 extends RegisterInfoBaseActivity {

	/** 注册完成时由 RegisterConsummationActivity 关闭 */
	public static Activity instance;

	@Override
	void chooseFields() {
		if (isRetrievePassword) {
			// Only students type an account when retrieving a password; for the other identities
			// the phone number is sent as the account.
			askAccount = identity == 4;
			askPhone = true;
			askSms = true;
		} else if (identity == 2) {
			askPhone = true;
			askSms = true;
			askPassword = true;
		} else {
			askAccount = true;
			askPassword = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
