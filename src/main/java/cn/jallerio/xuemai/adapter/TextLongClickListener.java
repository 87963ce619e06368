/*
 * Long-press handler for a chat message row: when the message at position has content type 0, it
 * opens TextContentCopyActivity with mode 1, the position and false, and consumes the event. For
 * other types it returns false.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.ChatConversionInfo;

public class TextLongClickListener implements View.OnLongClickListener {
    final ChatAdapter adapter;
    int position;
    MessageRowHolder holder;

    public TextLongClickListener(ChatAdapter adapter, int position, MessageRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (((ChatConversionInfo) adapter.messages.get(position)).getContentType() == 0) {
            TextContentCopyActivity.start(adapter.context, 1, position, false);
            return true;
        } else {
            return false;
        }
    }
}
