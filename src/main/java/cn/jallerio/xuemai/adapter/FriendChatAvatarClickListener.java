/*
 * Click handler for a chat avatar: it stops any voice playback, then opens
 * PersonalInfomationActivity for the user from the adapter's session. The extras carry that user
 * under "User" and IsAddFriend as false. Playback is stopped first so audio does not keep playing
 * after the profile screen opens. position and holder are stored but not read.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.util.Tracker;

class FriendChatAvatarClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    int position;

    MessageRowHolder holder;

    public FriendChatAvatarClickListener(ChatAdapter adapter, int position, MessageRowHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PersonalInfomationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsAddFriend", false);
        bundle.putSerializable("User", adapter.userSession.getUser());
        intent.putExtras(bundle);
        Tracker.stop();
        adapter.context.startActivity(intent);
    }
}
