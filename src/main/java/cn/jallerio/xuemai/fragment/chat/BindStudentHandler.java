/*
 * Applies protocol messages to MyBindStudentActivity, reading and writing its fields directly.
 * Each message's task is cancelled by hash first. An err other than -1 then takes the failure path
 * and an err of -1 takes the data path, and in each path the message code picks the action. Code
 * -500 carries the bound-student list, and 500 leads to a list refresh. Code 710 either opens
 * BindStudentActivity with the scanned user or shows an error dialog, 700 shows loading, and 306
 * may close the screen.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.me.BindStudentActivity;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;

import java.util.List;

/**
 * 
 * 处理我的绑定学生列表事件
 *
 */
class BindStudentHandler extends Handler {
	BindStudentHandler(MyBindStudentActivity activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();

		// Messages without a bundle or without a ProtocolMessage entry are dropped before any
		// state is touched, so no task is cancelled for them.
		if ((data == null) || (data.getSerializable("ProtocolMessage") == null)) {
			return;
		}

		ProtocolMessage message = (ProtocolMessage) data
				.getSerializable("ProtocolMessage");
		// Cancelling happens for every message that gets this far, whatever its code, including
		// codes that no case below matches.
		TaskManager.getInstance().cancelTask(message.getHash());

		// An err of -1 means the payload is to be parsed; any other err value goes to this failure
		// switch.
		if (message.getErr() != -1) {
			switch (message.getCode()) {
			// The list load failed: the loader is hidden and refreshing is cleared, the same flag
			// BindStudentDataRefresh clears on success.
			case -500:
				Logger.log(MyBindStudentActivity.class, "获取绑定学生失败");
				activity.hideLoading();
				activity.refreshing = false;
				
				break;
			case 500:
				switch (message.getErr()) {
				// Err 5 shows the already-bound toast and then the bind hint; any other err hides
				// the loader instead. Both branches end with refreshList, so the list is
				// re-fetched either way.
				case 5:
					ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.me_bind_student_student_info_has_been_binded));
					activity.showBindHint();
					activity.refreshList();
					break;
				default:
					activity.hideLoading();
					activity.refreshList();
					
					break;
				}

				break;

			case 710:

				switch (message.getErr()) {
					case 19:
						// Every err branch calls resetDialog before setting the title, content
						// text and error style on the shared alertDialog. Only the content string
						// differs: for example, err 102 picks the not-exist text and any unlisted
						// err picks the not-found text.
						activity.resetDialog();
						activity.alertDialog
								.setTitleText(activity.getString(R.string.prompt_tip))
								.setContentText(activity.getString(R.string.biz_attention_scan_error_paramter))
								.showConfirmButton(true)
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						activity.alertDialog.show();

						break;
					case 100:
						activity.resetDialog();
						activity.alertDialog
								.setTitleText(activity.getString(R.string.prompt_tip))
								.setContentText(activity.getString(R.string.biz_attention_scan_error_not_inschool))
								.showConfirmButton(true)
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						activity.alertDialog.show();

						break;
					case 101:
						activity.resetDialog();
						activity.alertDialog
								.setTitleText(activity.getString(R.string.prompt_tip))
								.setContentText(activity.getString(R.string.biz_attention_scan_error_already_add_attention))
								.showConfirmButton(true)
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						activity.alertDialog.show();

						break;
					case 102:
						activity.resetDialog();
						activity.alertDialog
								.setTitleText(activity.getString(R.string.prompt_tip))
								.setContentText(activity.getString(R.string.me_bind_student_student_info_is_not_exist))
								.showConfirmButton(true)
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						activity.alertDialog.show();

						break;
					default:
						activity.resetDialog();
						activity.alertDialog
								.setTitleText(activity.getString(R.string.prompt_tip))
								.setContentText(activity.getString(R.string.biz_attention_scan_error_not_found))
								.showConfirmButton(true)
								.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						activity.alertDialog.show();

						break;
				}
				
				
				break;
			}
			
			
		} else {// 解析数据
			switch (message.getCode()) {
			case -500:
				// This is an unchecked cast, because code -500 on the data path is expected to
				// carry a List<StudentBind>.
				List<StudentBind> subList = (List<StudentBind>) message.getData();

				// A null or empty list still clears dataList, so an empty reply empties the screen
				// instead of leaving the old rows.
				if (subList != null && subList.size() > 0) {
					
					activity.dataList.clear();
					activity.dataList.addAll(subList);
				} else {
					activity.dataList.clear();
				}
				
				// The empty layout is switched by the new size; for example, 0 rows shows the
				// empty view and 3 rows show the content.
				if (activity.dataList.size() > 0) {
					activity.emptyLayout.showContent();
					
				} else {
					activity.emptyLayout.showEmpty();
				}
				
				activity.updateEmptyView();
				break;
			case 500:
				activity.refreshList();
				break;
			case 710:

				// On the data path, code 710 carries the scanned User, which is logged through
				// toString before it is forwarded.
				User sUser = (User) message.getData();
				Logger.log(MyBindStudentActivity.class, sUser.toString());

				Intent intent = new Intent(activity.context,
						BindStudentActivity.class);

				Bundle bundle = new Bundle();
				// Identity and ScanCode are taken from the activity, so BindStudentActivity
				// receives the scan context together with the User.
				bundle.putInt("Identity", activity.identity);
				bundle.putString("ScanCode", activity.scanCode);
				bundle.putSerializable("User", sUser);

				intent.putExtras(bundle);

				// scanCode is cleared only after it has been copied into the bundle, so the intent
				// keeps this value while the activity's next scan starts empty.
				activity.scanCode = "";
				activity.startActivity(intent);
				activity.alertDialog.dismiss();

				break;
			case 700:

				activity.showLoading();

				break;
			case 306:
				// Code 306 carries an Integer, and only the value 1 closes the screen; any other
				// value leaves it open.
				if ((Integer) message.getData() == 1) {
					activity.finish();
				}
				break;
			}
		}
	}
	
	private final MyBindStudentActivity activity;
}
