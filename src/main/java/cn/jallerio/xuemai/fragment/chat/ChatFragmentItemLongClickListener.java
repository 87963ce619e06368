/*
 * On a long press, stores the pressed conversation as the fragment's pending selection and opens
 * the delete window. A later confirmation then acts on that selection.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.model.ChatConversionList;

class ChatFragmentItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChatFragment fragment;

    ChatFragmentItemLongClickListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        // Uses the same offset of two as the tap listener.
        fragment.selectedItem = (ChatConversionList) fragment.items.get(position - 2);
        WindowDeleteOrReSetActivity.start(fragment.context, 1, -1);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

}
