/*
 * Caches every view a chat message row can use, on top of what ProgressViewHolder provides: header
 * parts such as name, time, avatar and send progress, plus separate layouts for voice, image,
 * video and file content. It also keeps the per-row click listeners and a MediaPlayer on the same
 * object as the views they serve.
 */
package cn.jallerio.xuemai.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.model.ProgressViewHolder;

class MessageRowHolder extends ProgressViewHolder {
    RelativeLayout rootLayout;
    TextView nameText;
    TextView timeText;
    ImageView avatarImage;
    ProgressBar sendProgress;

    LinearLayout contentLayout;
    ImageView badgeImage;

    View separator;

    LinearLayout voiceLayout;
    View voiceDivider;
    TextView voiceDurationText;

    LinearLayout imageLayout;
    View fileSeparator;
    ImageView imageContent;

    RelativeLayout videoLayout;
    TextView videoText;

    ImageView imageBadge;

    LinearLayout fileLayout;
    TextView fileNameText;
    TextView fileSizeText;
    ImageView fileIcon;
    ProgressBar fileProgress;
    View fileDivider;
    ImageView voiceIcon;
    MediaPlayer mediaPlayer;

    VoiceClickListener imageClickListener;
    DeleteClickListener videoClickListener;
    FriendChatNoOpClickListener fileClickListener;
    AltVoiceClickListener voiceClickListener;
    ProfileClickListener profileClickListener;
    AltTextLongClickListener progressTask;
    FriendChatAvatarClickListener videoTask;
    TextLongClickListener shareClickListener;

    /**
     * Fixed at construction, this links the holder back to the ChatAdapter that created it.
     */
    final ChatAdapter owner;

    MessageRowHolder(ChatAdapter ownerInstance) {
        owner = ownerInstance;
    }

}
