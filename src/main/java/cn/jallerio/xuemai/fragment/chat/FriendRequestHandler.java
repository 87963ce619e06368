/*
 * Handles protocol replies for FriendRequetActivity. When err is not -1, codes -105 and 105 clear
 * the refreshing flag and post the second update. On success, -105 replaces requestList, switches
 * the header between content and empty, sorts the requests newest-last-reversed, re-sets the
 * adapter and posts the first update. Codes 104 and 105 start a sync, and code 306 with data 1
 * finishes the activity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.DateComparator;
import cn.jallerio.xuemai.util.TaskManager;

class FriendRequestHandler extends Handler {

    final FriendRequetActivity activity;

    FriendRequestHandler(FriendRequetActivity friendRequetActivity) {
        this.activity = friendRequetActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        final Bundle bundle = msg.getData();
        if (bundle != null && bundle.getSerializable("ProtocolMessage") != null) {
            final ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // Stops tracking the request by its hash before any branch runs.
            TaskManager.getInstance().cancelTask(message.getHash());

            if (message.getErr() != -1) {
                switch (message.getCode()) {
                    case -105:
                        // Both failure codes do the same two steps; only their order differs.
                        activity.postSecondUpdate();
                        activity.refreshing = false;
                        break;
                    case 105:
                        activity.refreshing = false;
                        activity.postSecondUpdate();
                        break;
                }
            } else {
                switch (message.getCode()) {
                    case -105:
                        // The data is cast to ArrayList without a null check, so a missing list
                        // fails at addAll.
                        final ArrayList entities = (ArrayList) message.getData();
                        activity.requestList.clear();
                        activity.requestList.addAll(entities);
                        // Chooses the header state from the new size: one or more requests shows
                        // content, zero shows the empty view.
                        if (activity.requestList.size() > 0) {
                            activity.headerHelper.showContent();
                        } else {
                            activity.headerHelper.showEmpty();
                        }

                        // The null test cannot fail after the calls above; the size check skips
                        // sorting an empty list.
                        if (activity.requestList != null && activity.requestList.size() > 0) {
                            activity.requestHelper = new DateComparator();
                            Collections.sort(activity.requestList, activity.requestHelper);
                            // Sorting by DateComparator and then reversing puts the list in the
                            // opposite of the comparator's order.
                            Collections.reverse(activity.requestList);
                        }

                        // Setting the adapter again makes the list rebind to the sorted data.
                        activity.listView.setAdapter(activity.adapter);
                        activity.postFirstUpdate();
                        break;
                    case 105:
                        activity.startSync();
                        break;
                    case 104:
                        activity.startSync();
                        break;
                    case 306:
                        // Unboxes the data as an Integer, so a null or non-Integer payload throws
                        // here.
                        if ((Integer) message.getData() == 1)
                            activity.finish();
                        break;
                }
            }
        }
    }
}
