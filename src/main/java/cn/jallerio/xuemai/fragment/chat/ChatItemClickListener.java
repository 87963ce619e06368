/*
 * Opens a single chat with the tapped friend from ClassStudentFragment's list. Taps are ignored
 * while that fragment is refreshing.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.model.Friend;

class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final ClassStudentFragment fragment;

    ChatItemClickListener(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long l) {
        // Blocks taps during a refresh, while the adapter's contents may be replaced.
        if (!fragment.refreshing) {
            final Intent intent = new Intent(fragment.activity, ChatConversationActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putInt("ChatType", 1);
            // The position is reduced by two to skip the rows ahead of the data; position 2 gives
            // adapter item 0.
            final Friend friend = (Friend) fragment.adapter.getItem(position - 2);
            bundle.putSerializable("Friend", friend);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }
}
