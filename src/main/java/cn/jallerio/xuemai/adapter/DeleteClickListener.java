/*
 * Click handler that opens WindowDeleteOrReSetActivity with mode 2 and the row's position, leaving
 * the delete or resend choice for that message to that screen.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

import cn.jallerio.xuemai.fragment.chat.WindowDeleteOrReSetActivity;

public class DeleteClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    int position;

    public DeleteClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WindowDeleteOrReSetActivity.start(adapter.context, 2, position);
    }
}
