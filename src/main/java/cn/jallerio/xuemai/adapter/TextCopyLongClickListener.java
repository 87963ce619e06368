/*
 * On a long press it reads the row's ChatConversion from the owner's list and, only for text
 * content (type 0), starts TextContentCopyActivity with fixed arguments 1 and true plus the
 * position. Image and voice rows do nothing, and returning false reports the press as not handled.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;

public class TextCopyLongClickListener implements View.OnLongClickListener {
	int position;
	ChatViewHolder holder;
	final MessageAdapter owner;

	public TextCopyLongClickListener(MessageAdapter messageAdapter, int position,
			ChatViewHolder holder) {
		owner = messageAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		ChatConversionInfo info = ((ChatConversion) owner.messages.get(position))
				.getChatConversionInfo();
		switch (info.getContentType()) {
		case 0:
			TextContentCopyActivity.start(owner.context, 1, position, true);
			break;
		case 1:// 图片
			break;
		case 2:// 语音
			break;
		default:

		}
		return false;
	}

}
