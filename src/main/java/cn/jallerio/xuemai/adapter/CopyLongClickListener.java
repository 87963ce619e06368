/*
 * Handles a long press on one comment of a dynamic. The view's tag holds the comment's index in
 * the dynamic's comment list. When that comment has text, the copy screen is opened and the text
 * is also placed on the system clipboard.
 */
package cn.jallerio.xuemai.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.DynamicComment;

/**
 * Listener for text content long click to copy.
 */
class CopyLongClickListener implements View.OnLongClickListener {
	final DynamicListAdapter adapter;
	int position;
	
	public CopyLongClickListener(DynamicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		// The tag must be an Integer index, and nothing here catches a cast or bounds failure.
		if (!TextUtils
				.isEmpty(((DynamicComment) adapter.dataList
						.get(position)
						.getDynamicComments()
						.get((Integer) v.getTag()))
						.getDynamicCommentInfo().getContent())) {
			// Passes code 6 with the dynamic's position, not the comment index.
			TextContentCopyActivity.start(
					adapter.context, 6, position,
					false);
			ClipboardManager c = (ClipboardManager) adapter.context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// setText replaces whatever the clipboard held before.
			c.setText(((DynamicComment) adapter.dataList.get(position).getDynamicComments()
					.get((Integer) v.getTag())).getDynamicCommentInfo().getContent());
			result = true;
		}
		return result;
	}
}
