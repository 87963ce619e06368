/*
 * Caches the views of one conversation row (title, avatar, subtitle, emoji-capable message text,
 * unread badge, three status labels and time) so ConversationListAdapter can rebind recycled rows.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.view.emoj.EmojiconTextView;

class ConversationViewHolder {

    TextView titleText;
    ImageView avatarImage;
    TextView subtitleText;
    EmojiconTextView messageText;
    TextView unreadBadge;
    TextView statusIconOne;
    TextView statusIconTwo;
    TextView statusIconThree;
    TextView timeText;

    final ConversationListAdapter adapter;

    ConversationViewHolder(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }
}
