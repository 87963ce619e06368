/*
 * Caches the views, the voice player and the click and long-click listeners of one MessageAdapter
 * row. It extends ProgressViewHolder, whose iconProgress and iconView fields
 * VoiceOrPhotoClickListener toggles, and its only constructor stores the owning adapter in the
 * final adapter field.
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

class ChatViewHolder extends ProgressViewHolder {

	ChatViewHolder(MessageAdapter messageAdapter) {
		super();
		this.adapter = messageAdapter;
	}

	// 字段类型与 MessageAdapter 中 findViewById 的视图一致（名称沿用旧代码）
	TextView timeText;
	// 系统提示（blank 行）与其文字
	TextView selfNameText;
	RelativeLayout systemTipText;
	// 发送中
	ProgressBar systemTipLayout;

	// 对方消息
	LinearLayout otherMessageLayout;
	ImageView otherAvatar;// 对方头像
	ImageView otherBubble;// 对方头像点击

	TextView otherBubbleLayout;// 发送者名字
	LinearLayout otherTextContent;// 气泡
	TextView otherImageContent;// 文字聊天内容
	ImageView otherVoiceClick;// 图片聊天内容
	View otherVoiceDuration;// 失败标记
	TextView otherVoiceBar;// 语音秒数
	View otherSendProgress;// 语音条
	ProgressBar selfLayout;

	// 自己发出的消息
	RelativeLayout contentWrapper;
	LinearLayout selfAvatar;// 自己的消息行
	ImageView selfBubble;// 本人头像
	ImageView selfBubbleLayout;// 本人头像点击
	LinearLayout selfTextContent;// 气泡
	TextView selfImageContent;// 文字聊天内容
	ImageView selfVoiceClick;// 图片聊天内容
	View selfVoiceDuration;// 失败标记
	TextView selfVoiceBar;// 语音秒数
	View selfSendProgress;// 语音条

	final MessageAdapter adapter;
	// 播放器属性
	MediaPlayer voicePlayer;
	/**
	 * Listener objects live on the row so a recycled row reuses them; in the listener classes
	 * shown, position and holder are plain fields that can be retargeted on rebind.
	 */
	VoicePlayClickListener otherVoiceClickListener;// 点击事件
	VoiceOrPhotoClickListener selfVoiceClickListener;
	GroupChatAvatarClickListener otherBubbleClickListener;
	OpenProfileClickListener selfBubbleLayoutClickListener;// 打开个人资料事件
	TextCopyLongClickListener imageClickListener; // 长按气泡时间
	PositionClickListener selfBubbleClickListener;
	DeleteOrResetClickListener otherBubbleLongClickListener;// 删除或重发
	GroupIncomingCopyLongClickListener selfBubbleLayoutLongClickListener;

}
