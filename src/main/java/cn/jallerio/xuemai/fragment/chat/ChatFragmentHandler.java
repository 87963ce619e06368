package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * Handles ProtocolMessage replies. err -1 is the success branch; any other err for codes 201,
 * 123007 or 123010 only hides the progress.
 */
class ChatFragmentHandler extends Handler {

    final ChatFragment fragment;

    ChatFragmentHandler(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
            final ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // The pending task is cancelled by hash before either branch runs, so success and
            // failure both stop its tracking.
            TaskManager.getInstance().cancelTask(message.getHash());
            if (message.getErr() != -1) {
                switch (message.getCode()) {
                    case 201:
                        fragment.listView.refreshShowPorgress(2);
                        break;
                    case 123007:
                        fragment.listView.refreshShowPorgress(2);
                        break;
                    case 123010:
                        fragment.listView.refreshShowPorgress(2);
                        break;
                }
            } else {
                switch (message.getCode()) {
                    case 201:
                        AppConfig.currentModule = 10002;
                        // Code 201 only re-queries the list.
                        fragment.requestRefresh();
                        break;
                    case 203:
                        // Codes 203 and 123010 also ask for the pending friend-request count
                        // before re-querying.
                        fragment.requestSync();
                        fragment.requestRefresh();
                        AppConfig.currentModule = 10002;
                        break;
                    case 123007:
                        // Code 123007 carries the full conversation list, so items are replaced,
                        // not merged.
                        final List entities = (List) message.getData();
                        fragment.items.clear();
                        AppConfig.currentModule = 10002;
                        fragment.items.addAll(entities);
                        if (fragment.items.size() > 0) {
                            fragment.headerBar.showContent();
                        } else {
                            fragment.headerBar.showEmpty();
                        }
                        // 统计未读数并通知服务
                        int count = 0;
                        for (Object object : fragment.items) {
                            ChatConversionList conversion = (ChatConversionList) object;
                            count += conversion.getRecord().getUnread();
                        }
                        final Intent intent = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
                        final Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isInteraction", false);
                        bundle2.putInt("Code", -5);
                        bundle2.putInt("counts", count);
                        bundle2.putInt("type", 2);
                        intent.putExtras(bundle2);
                        fragment.context.sendBroadcast(intent);
                        // The UI update is posted after the broadcast is sent.
                        fragment.refreshList();
                        break;
                    case 123010:
                        fragment.requestSync();
                        fragment.requestRefresh();
                        AppConfig.currentModule = 10002;
                        break;
                }
            }
        }
    }
}
