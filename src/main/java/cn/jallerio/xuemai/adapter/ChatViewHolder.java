package cn.jallerio.xuemai.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.model.ProgressViewHolder;

class ChatViewHolder extends ProgressViewHolder {

	ChatViewHolder(MessageAdapter messageAdapter) {
		super();
		this.adapter = messageAdapter;
	}

	TextView timeText;
	TextView systemTipText;
	// 系统提示
	RelativeLayout systemTipLayout;

	// 对方消息
	LinearLayout otherMessageLayout;
	ImageView otherAvatar;// 对方头像

	LinearLayout otherBubbleLayout;
	ImageView otherBubble;
	TextView otherTextContent;// 文字聊天内容
	ImageView otherImageContent;// 图片聊天内容
	View otherVoiceClick;
	TextView otherVoiceDuration;// 语音秒数
	View otherVoiceBar;
	ProgressBar otherSendProgress;

	// 自己发出的消息
	LinearLayout selfLayout;
	ImageView selfAvatar;// 本人头像

	// 自己的消息
	RelativeLayout contentWrapper;
	LinearLayout selfBubbleLayout;
	TextView selfNameText;
	ImageView selfBubble;
	TextView selfTextContent;// 文字聊天内容
	ImageView selfImageContent;// 图片聊天内容
	View selfVoiceClick;
	TextView selfVoiceDuration;// 语音秒数
	View selfVoiceBar;
	ProgressBar selfSendProgress;

	final MessageAdapter adapter;
	// 播放器属性
	MediaPlayer voicePlayer;
	OtherVoiceOrPhotoClickListener otherVoiceClickListener;// 点击事件
	VoiceOrPhotoClickListener selfVoiceClickListener;
	AvatarClickListener2 otherBubbleClickListener;
	OpenProfileClickListener selfBubbleLayoutClickListener;// 打开个人资料事件
	TextCopyLongClickListener imageClickListener; // 长按气泡时间
	PositionClickListener selfBubbleClickListener;
	DeleteOrResetClickListener otherBubbleLongClickListener;// 删除或重发
	CopyLongClickListener2 selfBubbleLayoutLongClickListener;

}
