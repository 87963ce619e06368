package cn.jallerio.xuemai.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.jallerio.xuemai.app.BaseApp;

/**
 * Superclass of the app's screens: the application and the screen's context, set in onCreate.
 * Both are public because helper classes in other packages read them (activity.baseApp, activity.mContext).
 */
public class BaseActivity extends FragmentActivity {

	public BaseApp baseApp;
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses must call super.onCreate before using baseApp or mContext; both stay null
		// until this runs.
		super.onCreate(savedInstanceState);
		baseApp = BaseApp.getInstance();
		mContext = this;
	}
}
