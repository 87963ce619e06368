/*
 * Long-press handler that opens TextContentCopyActivity for the message at the stored position,
 * and does so only when that message is text (content type 0); getView keeps the position current
 * on recycled rows.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;

public class GroupIncomingCopyLongClickListener implements View.OnLongClickListener {

    final MessageAdapter groupAdapter;
    int position;
    ChatViewHolder holder;

    public GroupIncomingCopyLongClickListener(MessageAdapter groupAdapter, int position, ChatViewHolder holder) {
        this.groupAdapter = groupAdapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        ChatConversion chatConversion = (ChatConversion) groupAdapter.messages.get(position);
        ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
        if (chatConversionInfo.getContentType() == 0) {
            TextContentCopyActivity.start(groupAdapter.context, 1, position, false);
        }
        // Returning false reports the long press as not consumed, so other handling of the same
        // touch may still run.
        return false;
    }
}
