/*
 * Opens the chat screen for a tapped conversation. It maps the list position to an entry in the
 * fragment's items list and passes the record with either the friend or the group as Bundle
 * extras. The extras depend on whether the conversation has a single-chat part.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.GroupChatConversion;
import cn.jallerio.xuemai.model.SingleChatConversion;

class ChatFragmentItemClickListener implements AdapterView.OnItemClickListener {

    final ChatFragment fragment;

    ChatFragmentItemClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // The position is reduced by two to index items past the rows ahead of the data; a tap at
        // position 2 reads items.get(0).
        ChatConversionList conversionList = (ChatConversionList) fragment.items.get(position - 2);
        SingleChatConversion singleChatConversion = conversionList.getChatConversionSingle();
        GroupChatConversion groupChatConversion = conversionList.getChatConversionGroup();
        final Intent intent = new Intent(fragment.context, ChatConversationActivity.class);
        // Marks that the chat screen was opened from the conversation list.
        intent.putExtra("FromChat", true);
        final Bundle bundle = new Bundle();
        if (singleChatConversion != null) {
            bundle.putInt("ChatType", 1);
            bundle.putSerializable("Record", conversionList.getRecord());
            // Wraps the conversation's user in a new Friend, because the single-chat extras carry
            // a Friend rather than a user.
            Friend friend = new Friend();
            friend.setUser(singleChatConversion.getUser());
            bundle.putSerializable("Friend", friend);
        } else {
            // Without a single-chat part the group part is used, and it must be non-null here or
            // getGroup fails.
            bundle.putInt("ChatType", 2);
            bundle.putSerializable("Record", conversionList.getRecord());
            bundle.putSerializable("Group", groupChatConversion.getGroup());
        }
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
