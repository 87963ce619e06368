/*
 * Long-press handler for a chat message row: when the message at position has content type 0, it
 * opens TextContentCopyActivity with mode 1, the position and true, and consumes the event. For
 * any other type it returns false, so the long press is not consumed.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;
import cn.jallerio.xuemai.model.ChatConversionInfo;

public class AltTextLongClickListener implements View.OnLongClickListener {
    final ChatAdapter adapter;
    int position;
    MessageRowHolder holder;

    public AltTextLongClickListener(ChatAdapter adapter, int position, MessageRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (((ChatConversionInfo) adapter.messages.get(position)).getContentType() == 0) {
            TextContentCopyActivity.start(adapter.context, 1, position, true);
            return true;
        } else {
            return false;
        }
    }
}
