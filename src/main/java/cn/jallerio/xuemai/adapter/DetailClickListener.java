/*
 * Opens the details screen for the dynamic at the stored position and passes the whole dynamic as
 * an extra under "Dynamic".
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.view.View;

import cn.jallerio.xuemai.fragment.dynamic.DynamicDetailsActivity;

import java.io.Serializable;

/**
 * Listener for dynamic detail click.
 */
class DetailClickListener implements View.OnClickListener {
	final DynamicListAdapter adapter;
	DynamicViewHolder holder;
	int position;
	
	public DetailClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				adapter.context,
				DynamicDetailsActivity.class);
		// The cast requires the dynamic object to be Serializable, or a ClassCastException is
		// raised at click time.
		intent.putExtra("Dynamic", (Serializable) adapter.dataList
				.get(position));
		adapter.context.startActivity(intent);
	}
}
