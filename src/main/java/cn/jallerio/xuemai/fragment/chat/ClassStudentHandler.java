/*
 * Handles server replies for the class student screen in two steps. A successful 340 reply gives
 * an id that is stored in uid and used to request the student list, and a successful -340 reply
 * supplies that list. Error 30 or 99 on any reply shows a maintenance error dialog in place of all
 * other handling; other errors refresh the list or close the screen.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

@SuppressWarnings ({"rawtypes", "unchecked"})
class ClassStudentHandler extends Handler {
	final ClassStudentActivity activity;

	ClassStudentHandler (final ClassStudentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
			ProtocolMessage protocolMsg = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// The reply's pending task is cancelled by hash before any branch runs, including the
			// maintenance case.
			TaskManager.getInstance().cancelTask(protocolMsg.getHash());
			if (protocolMsg.getErr() == 30 || protocolMsg.getErr() == 99) {
				activity.showLoading();
				activity.loadingDialog
						.setTitleText(activity.getString(R.string.dialog_title_maintenance))
						.setContentText(activity.getString(R.string.dialog_content_maintenance))
						.showConfirmButton(true)
						.setConfirmClickListener(new ClassStudentDismissListener(this))
						.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				activity.loadingDialog.show();
				// Returning here skips the code-specific handling below.
				return;
			}

			// 如果是错误的回应
			if (protocolMsg.getErr() != -1) {
				switch (protocolMsg.getCode()) {
					case 306:
						// Code 306 is handled only as an error reply; the screen closes when its
						// data is 1.
						if ((Integer) protocolMsg.getData() == 1) {
							activity.finish();
						}
						break;
					case 340:
						switch (protocolMsg.getErr()) {
							case 5:
								ToastUtils.showToast(activity.activityContext, "该班级没有学生");
								activity.clearUnread();
								// Error 5 on a 340 reply still requests a list, using the current
								// uid, which this reply does not change.
								activity.requestStudentList(activity.uid);
								break;
							default:
								Logger.log(MyClassGradeActivity.class, "获取获取班级学生失败");
								break;
						}
						// Every 340 error, whether or not it is error 5, ends with refreshList.
						activity.refreshList();
						break;
					case -340:
						Logger.log(ClassStudentActivity.class, "获取获取班级学生失败");
						activity.refreshList();
						break;
				}
				// 如果是正确回应
			} else {
				switch (protocolMsg.getCode()) {
					case 340:
						Logger.log(ClassStudentActivity.class, "获取获取班级学生成功");
						activity.uid = (Integer) protocolMsg.getData();
						activity.requestStudentList(activity.uid);
						break;
					case -340:
						// The received list replaces the old contents. An empty list shows the
						// empty state; otherwise the content view is shown.
						List list = (List) protocolMsg.getData();
						activity.students.clear();
						activity.students.addAll(list);
						if (activity.students.size() > 0) {
							activity.titleHeader.showContent();
						} else {
							activity.titleHeader.showEmpty();
						}

						activity.updateHeader();
						break;
					default:
						break;
				}
			}
		}
	}
}
