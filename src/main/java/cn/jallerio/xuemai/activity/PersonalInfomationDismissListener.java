/*
 * Click listener whose only action is dismissing the dialog field of the
 * PersonalInfomationActivity it was built with.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

class PersonalInfomationDismissListener implements View.OnClickListener {
	
	final PersonalInfomationActivity activity;
	
	PersonalInfomationDismissListener(PersonalInfomationActivity personalInfomationActivity) {
		super();
		activity = personalInfomationActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
