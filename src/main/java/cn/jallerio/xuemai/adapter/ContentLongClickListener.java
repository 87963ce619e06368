/*
 * Opens the text-copy screen when a dynamic's body is long-pressed and has text.
 */
package cn.jallerio.xuemai.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;

/**
 * Listener for content long click to copy text.
 */
public class ContentLongClickListener implements View.OnLongClickListener {
	final DynamicListAdapter adapter;
	DynamicViewHolder holder;
	int position;
	
	public ContentLongClickListener(DynamicListAdapter adapter, int position, DynamicViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true only when the screen was opened, which consumes the long press. For null or
		// empty content, false lets the event pass on.
		boolean result = false;
		if (!TextUtils.isEmpty(adapter.dataList.get(position)
				.getDynamicInfo().getContent())) {
			// Passes the fixed code 2 and the item position, not the text itself.
			TextContentCopyActivity.start(
					adapter.context, 2, position,
					false);
			result = true;
		}
		return result;
	}
}
