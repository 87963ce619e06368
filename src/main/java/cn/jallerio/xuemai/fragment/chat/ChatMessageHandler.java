/*
 * Handles protocol replies for ClassStudentFragment on the thread that owns the handler. An err of
 * -1 takes the success path. Code -101 then replaces the fragment's items with the returned
 * friends and completes the refresh, while code 101 starts the chat service. For any other err,
 * both codes only end the fragment's loading state.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;

class ChatMessageHandler extends Handler {

    final ClassStudentFragment fragment;

    ChatMessageHandler(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
            final ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // Cancels the task tracked under this message's hash first, so the request is no
            // longer tracked whatever the result.
            TaskManager.getInstance().cancelTask(message.getHash());

            if (message.getErr() != -1) {
                switch (message.getCode()) {
                    // Each inner switch has only a default branch, so every err value for these
                    // codes just calls loadMoreComplete.
                    case -101:
                        switch (message.getErr()) {
                            default:
                                fragment.loadMoreComplete();
                                break;
                        }
                        break;
                    case 101:
                        switch (message.getErr()) {
                            default:
                                fragment.loadMoreComplete();
                                break;
                        }
                        break;
                }
            } else {
                switch (message.getCode()) {
                    case -101:
                        // Clearing and refilling keeps the same list object, which the adapter
                        // holds, instead of replacing it.
                        final List friends = (List) message.getData();
                        fragment.items.clear();
                        fragment.items.addAll(friends);
                        // Called only after items holds the new friends, so the redraw shows the
                        // new data.
                        fragment.refreshComplete();
                        break;
                    case 101:
                        fragment.startChatService();
                        break;
                }
            }
        }
    }
}
