/*
 * Confirm handler for the maintenance dialog. It sends the user to login through
 * MainActivity.instance, closes the dialog and finishes the class student screen, reached through
 * the handler's activity field.
 */
package cn.jallerio.xuemai.fragment.chat;

import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.view.SweetAlertDialog;

class ClassStudentDismissListener implements SweetAlertDialog.OnSweetClickListener {
	final ClassStudentHandler activity;

	ClassStudentDismissListener(ClassStudentHandler activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog) {
		MainActivity.instance.gotoLogin();
		sweetAlertDialog.dismiss();
		activity.activity.finish();
	}
}
