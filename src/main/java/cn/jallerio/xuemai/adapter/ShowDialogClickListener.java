/*
 * Prepares and shows the shared options dialog for a dynamic. It writes the dynamic's state, did
 * and hash into DynamicFragment's static fields, then calls show on DynamicFragment.infoDialog.
 */
package cn.jallerio.xuemai.adapter;

import android.util.Log;
import android.view.View;

import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.Dynamic;

/**
 * Shows the options dialog for a dynamic.
 */
class ShowDialogClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public ShowDialogClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		final Dynamic data = adapter.dataList.get(position);
		final int did = data.getDynamicInfo().getDid();
		final String key = data.getDynamicInfo().getHash();
		// These are set before show, so anything reading them while the dialog is up gets this
		// dynamic's values, not those of an earlier click.
		DynamicFragment.actionType = adapter.dataList
				.get(position)
				.getDynamicInfo().getState();
		DynamicFragment.dynamicId = did;
		DynamicFragment.dynamicKey = key;
		try {
			// A failure here, for example a null infoDialog, is printed and logged rather than
			// thrown.
			DynamicFragment.infoDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", "是这里的问题？！！：" + e);
		}
	}
}
