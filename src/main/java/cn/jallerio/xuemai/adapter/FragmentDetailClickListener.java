/*
 * Opens the details screen for a dynamic like the plain detail listener. It also flags the launch
 * with "isFromFragment" set to true.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.view.View;

import cn.jallerio.xuemai.fragment.dynamic.DynamicDetailsActivity;

import java.io.Serializable;

/**
 * Listener for fragment dynamic detail click.
 */
class FragmentDetailClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	int position;
	DynamicViewHolder holder;
	
	public FragmentDetailClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override 
	public void onClick(View v) {	
		// An empty dataList skips the launch. In a non-empty list, a position past the end still
		// throws from get.
		if (adapter.dataList.size() != 0) {
		Intent intent = new Intent(
				adapter.context,
				DynamicDetailsActivity.class);
		intent.putExtra("Dynamic", (Serializable) adapter.dataList
				.get(position));
		intent.putExtra("isFromFragment", true);
		adapter.context.startActivity(intent);
		}
	}
}
