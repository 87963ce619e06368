/*
 * Opens the profile screen for the author of the message at the stored position, passing that User
 * with IsAddFriend set to false, and calls Tracker.stop() before starting the activity.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Tracker;

class GroupChatAvatarClickListener implements View.OnClickListener {

    /**
     * MessageAdapter.getView rewrites position and holder on each bind of a recycled row, so a
     * click reads the message currently shown.
     */
    int position;
    ChatViewHolder holder;

    final MessageAdapter groupAdapter;

    public GroupChatAvatarClickListener(MessageAdapter groupAdapter, int position, ChatViewHolder holder) {
        this.groupAdapter = groupAdapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        User user = ((ChatConversion) groupAdapter.messages.get(position)).getAuthorUser();
        Intent intent = new Intent(groupAdapter.context, PersonalInfomationActivity.class);
        Bundle bundle = new Bundle();
        //查看联系人信息
        bundle.putBoolean("IsAddFriend", false);
        bundle.putSerializable("User", user);
        intent.putExtras(bundle);
        Tracker.stop();
        groupAdapter.context.startActivity(intent);

    }
}
