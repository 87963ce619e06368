/*
 * Applies protocol messages to MyClassGradeActivity's class list, reading and writing its fields
 * directly. After each message's task is cancelled by hash, an err of -1 takes the data path and
 * any other err takes the failure path, each switched on the code. Code -810 carries the
 * TeacherClass list, 810 leads to a new request for class grades, and 306 may close the screen.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.TeacherClass;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.List;

class ClassGradeHandler extends Handler {
	ClassGradeHandler(MyClassGradeActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		if ((data == null) || (data.getSerializable("ProtocolMessage") == null)) {
			return;
		}

		ProtocolMessage message = (ProtocolMessage) data
				.getSerializable("ProtocolMessage");

		TaskManager.getInstance().cancelTask(message.getHash());

		if (message.getErr() != -1) {
			switch (message.getCode()) {
			case -810:
				Logger.log(MyClassGradeActivity.class, activity.getResources()
						.getString(R.string.class_grade_get_error));

				activity.hideLoading();
				activity.refreshing = false;

				break;
			case 810:

				switch (message.getErr()) {
				// Err 5 shows the no-permission toast and then reloads and re-requests the class
				// grades; any other err is only logged.
				case 5:
					ToastUtils
							.showToast(
									activity.context,
									activity.getResources()
											.getString(
													R.string.class_grade_have_not_permission));
					activity.reloadData();
					activity.requestClassGrades();
					break;
				default:
					Logger.log(MyClassGradeActivity.class, activity
							.getResources().getString(
									R.string.class_grade_get_error));
					break;
				}

				// These lines run after either inner branch, so every 810 failure hides the loader
				// and clears refreshing.
				activity.hideLoading();
				activity.refreshing = false;

				break;
			}
		} else {// 解析数据
			switch (message.getCode()) {
			case -810:
				List<TeacherClass> subList = (List<TeacherClass>) message
						.getData();

				// The old rows are always replaced, so an empty reply leaves the screen showing
				// the empty view.
				activity.dataList.clear();
				activity.dataList.addAll(subList);
				/**
				 * 加载布局
				 */
				if (activity.dataList.size() > 0) {
					activity.emptyLayout.showContent();
				} else {
					activity.emptyLayout.showEmpty();
				}
				
				activity.updateHeader();

				break;
			case 810:
				activity.requestClassGrades();
				break;
			case 306:
				Integer dis = (Integer) message.getData();
				// Only the value 1 closes the screen.
				if (dis == 1) {
					activity.finish();
				}
				break;
			}
		}
	}

	private final MyClassGradeActivity activity;
}
