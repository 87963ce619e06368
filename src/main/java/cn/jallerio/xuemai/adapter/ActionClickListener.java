/*
 * Flips a dynamic's state between 2 and 3 on click, keeping the stored record, the background task
 * and the list display in step. Going from 2 to 3 saves the attach record and broadcasts the
 * dynamic with the user's session id. Going from 3 to 2 cancels the task by hash and writes the
 * new state. Any other state changes nothing.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * Toggles the upload task state of a dynamic.
 */
class ActionClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public ActionClickListener(DynamicListAdapter adapter, int p, DynamicViewHolder holder) {
		this.adapter = adapter;
		position = p;
	}

	@Override
	public void onClick(View v) {
		// Any exception, such as a position no longer inside dataList, is caught and the click is
		// dropped.
		try {
		switch (adapter.dataList.get(position)
				.getDynamicInfo().getState()) {
		case 2:
			adapter.dataList.get(position).getDynamicInfo()
					.setState(3);
			// The state is set to 3 before the insert, so the saved attach row already carries
			// state 3.
			adapter.app.database.insertDynamicInfoAttach(
					adapter.dataList.get(position).getDynamicInfo());
			// 通知Service上传任务
			NewServiceBroadcaster.sendDynamicInfo(
					adapter.context,
					adapter.app.user.getUserInfo().getSsid(),
					adapter.dataList.get(position).getDynamicInfo());
			// 更改文字
			adapter.notifyDataSetChanged();
			break;
		case 3:
			adapter.dataList.get(position).getDynamicInfo()
					.setState(2);
			// The task is cancelled before the stored state is rewritten, and the update passes
			// the in-memory state, which is 2 at this point.
			TaskManager.getInstance().cancelTask(
					adapter.dataList.get(position).getDynamicInfo().getHash());
			// 更改数据库
			adapter.app.database.updateDynamicInfoAttachStateByHash(
					adapter.dataList.get(position).getDynamicInfo()
							.getHash(), adapter.dataList.get(
							position).getDynamicInfo().getState());
			// 更改文字
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		}catch (Exception e) {}
	}
}
