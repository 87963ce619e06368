/*
 * Parent form of the second registration step: every field except the account is asked, so the
 * phone number is sent as the account. A static reference to the live instance lets a later screen
 * close it.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 家长注册第二步：姓名、与学生（二维码对应的孩子）的关系、手机号码（即账号）、验证码（402）、密码。
 */
public class RegisterInfoParentActivity extends RegisterInfoBaseActivity {

	/** 注册完成时由 RegisterConsummationActivity 关闭 */
	public static Activity instance;

	@Override
	void chooseFields() {
		askName = true;
		askRelation = true;
		askPhone = true;
		askSms = true;
		askPassword = true;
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
