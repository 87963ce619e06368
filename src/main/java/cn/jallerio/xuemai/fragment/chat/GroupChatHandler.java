/*
 * Handles protocol replies for FGChatGroupActivity. When err is not -1, codes -830, 830 and -840
 * post a list update and clear refreshing, while 840 starts a sync and clears refreshing. On
 * success, 830 starts a sync and requests info for every group in dataList. Code -830 replaces
 * dataList when data is present, sets the header state, rebinds the adapter and posts a refresh.
 * Code 306 with data 1 finishes the activity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;

class GroupChatHandler extends Handler {

    final FGChatGroupActivity activity;

    GroupChatHandler(FGChatGroupActivity fgChatGroupActivity) {
        this.activity = fgChatGroupActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
            final ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // Cancels the tracked task for this hash before any branch runs.
            TaskManager.getInstance().cancelTask(message.getHash());
            if (message.getErr() != -1) {
                switch (message.getCode()) {

                    case -830:
                        activity.postListUpdate();
                        activity.refreshing = false;
                        break;
                    case 830:
                        activity.postListUpdate();
                        activity.refreshing = false;
                        break;
                    case -840:
                        activity.postListUpdate();
                        activity.refreshing = false;
                        break;
                    case 840:
                        // Unlike the other failure codes, this one starts a sync instead of
                        // posting a list update.
                        activity.startSync();
                        activity.refreshing = false;
                        break;
                }
            } else {
                switch (message.getCode()) {

                    case 830:
                        activity.startSync();
                        // Sends one info request per group in the current list; an empty list
                        // sends none. Each entry must be a Group whose group info is non-null.
                        for (Object group : activity.dataList) {
                            activity.requestGroupInfo(((Group) group).getGroupInfo().getGid());
                        }
                        break;
                    case -830:
                        final ArrayList list = (ArrayList) message.getData();
                        // A null list leaves the old contents in place, and the header then
                        // reflects those old entries.
                        if (list != null) {
                            activity.dataList.clear();
                            activity.dataList.addAll(list);
                        }
                        // One or more groups shows content; zero shows the empty view.
                        if (activity.dataList.size() > 0) {
                            activity.headerHelper.showContent();
                        } else {
                            activity.headerHelper.showEmpty();
                        }
                        // Rebinds the adapter so the list picks up the refilled data before the
                        // refresh is posted.
                        activity.listView.setAdapter(activity.adapter);
                        activity.postRefresh();
                        break;
                    case 306:
                        // The Integer cast and unboxing throw on a null or non-Integer payload.
                        if ((Integer) message.getData() == 1)
                            activity.finish();
                        break;
                }
            }
        }
    }
}
