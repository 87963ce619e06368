/*
 * Renders a chat message list: each ChatConversion becomes either a tip row (weight 1) or a bubble
 * on the own or other side, chosen by comparing the author's uid with the logged-in user's uid,
 * holding text, image or voice content. Row views are recycled through ChatViewHolder, whose
 * listener objects are built once per view and get their position and holder fields rewritten on
 * every bind, so taps act on the message now shown. Voice files not yet in the voice cache are
 * downloaded with a Basic header built from the session id. The static instance and the
 * playingPosition/playingHolder fields let the click listeners share playback state, and the
 * message actions (delete, resend, copy, recall) update the shared list or database before
 * redrawing.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.LoginFailureDialogActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.ScreenUtil;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.view.showpicture.LookPhotoActivity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	Context context;
	BaseApp app;
	String cacheDir;
	private BitmapUtils bitmapUtils;
	/**
	 * The caller's list object itself is stored, not a copy, so removals made here are seen by the
	 * caller and changes the caller makes appear on the next notifyDataSetChanged.
	 */
	List messages;
	/**
	 * Scratch path overwritten by getView for every voice row and by VoicePlayClickListener before
	 * playback, so it only holds a useful value right after one of them sets it.
	 */
	String audioPath = "";
	private LinearLayout.LayoutParams layoutParams = null;
	/**
	 * Pixel width of a bubble for a voice clip of 60 seconds or more; shorter clips get a
	 * proportional share of it in getView.
	 */
	private int maxBubbleWidth;
	/**
	 * 批量更新语音播放状态时为true
	 */
	public boolean refreshing = false;
	/**
	 * Points at the most recently constructed adapter; VoicePlayClickListener hands it to
	 * Tracker.play.
	 */
	public static MessageAdapter instance;
	/**
	 * 当前播放动画view的位置
	 */
	int playingPosition = -1;

	/**
	 * 当前播放语音的ViewHolder
	 */
	ChatViewHolder playingHolder = null;

	public MessageAdapter(Context context, List messages) {
		this.context = context;
		instance = this;
		// Every message starts in the idle state so no row shows the playing animation from a
		// stale flag; the list must be non-null here, even though getCount and getItem later
		// tolerate null.
		for (int i = 0; i < messages.size(); i++) {
			((ChatConversion) messages.get(i)).getChatConversionInfo().setPlayingState(false);
		}
		this.messages = messages;
		app = BaseApp.getInstance();

		// Images are cached in the app's image cache directory, and RGB_565 uses 2 bytes per pixel
		// instead of the 4 of ARGB_8888, halving bitmap memory for avatars and photos.
		this.bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		this.cacheDir = StorageUtil.getInstance().getVoiceDir();
		// Example: a 1080 px wide screen with a 200 px bubble margin gives maxBubbleWidth 880.
		this.maxBubbleWidth = (int)(ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.chat_story_bubble_margin));
	}

	/**
	 * Saves the file to cacheDir + content + ".amr", the same path getView checks for, so once the
	 * download finishes the next bind of that row finds the file and shows its duration; any
	 * exception, such as a missing logged-in user, is caught and nothing is downloaded.
	 */
	private void downloadAudio(String content) {
		try {
			HttpUtils httpUtils = new HttpUtils();
			// The Authorization value is "Basic " followed by Base64Util's encoding of "ssid:"
			// plus the current session id, the same header getView passes when loading images.
			String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", encodedUserPass);
			httpUtils.download("https://" + "files.example:8999/" + content, this.cacheDir + content + ".amr", params, new FileDownloadCallback(this));
		} catch (Exception e) {

		}
	}

	/**
	 * Only clears the playingState flags; it does not stop Tracker or redraw, so a caller must
	 * call notifyDataSetChanged afterwards to update the icons.
	 */
	public void stopAllVoice() {
		refreshing = true;
		if (messages != null && messages.size() > 0) {
			Iterator iterator = messages.iterator();
			ChatConversion chatConversion;
			while (iterator.hasNext()) {
				chatConversion = (ChatConversion)iterator.next();
				chatConversion.getChatConversionInfo().setPlayingState(false);
			}
		}
		refreshing = false;
	}

	/**
	 * The database attachment is deleted by hash before the list entry is removed, because the
	 * hash is read from the entry; an out-of-range position throws IndexOutOfBoundsException.
	 */
	public void deleteMessage(int position) {
		ChatConversion chatConversion = (ChatConversion)messages.get(position);
		ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
		BaseApp.getInstance().database.deleteChatConversionInfoAttachByHash(chatConversionInfo.getHash());
		messages.remove(position);

		notifyDataSetChanged();
	}

	/**
	 * tag is the index within mPaths of the photo shown first, and mPaths is cast to Serializable,
	 * so it must be a serializable List such as ArrayList.
	 */
	protected void showPhotos(int tag, List mPaths, boolean deletePath) {
		Intent startIntent = new Intent(context, LookPhotoActivity.class);
		startIntent.putExtra("Photos", (Serializable)mPaths);
		// 当前要显示的图片的索引值
		startIntent.putExtra("TAG", tag);
		startIntent.putExtra("IsFromDynamic", deletePath);
		context.startActivity(startIntent);
	}

	/**
	 * Clears the flag only for voice messages whose cache-dir form cacheDir + content + ".amr"
	 * equals path; getView and VoicePlayClickListener instead play content directly when it
	 * contains "/TapeCache/".
	 */
	public void stopVoiceByPath(String path) {
		refreshing = true;
		if (messages != null && messages.size() > 0) {
			Iterator iterator = messages.iterator();
			ChatConversion chatConversion;
			ChatConversionInfo chatConversionInfo;
			while (iterator.hasNext()) {
				chatConversion = (ChatConversion)iterator.next();
				chatConversionInfo = chatConversion.getChatConversionInfo();
				//依然是语音类型
				if (chatConversionInfo.getContentType() == 2) {
					String temPath = this.cacheDir + chatConversionInfo.getContent() + ".amr";
					if (temPath.equals(path)) {
						chatConversionInfo.setPlayingState(false);
					}
				}
			}
		}
		refreshing = false;
	}

	/**
	 * Opens LoginFailureDialogActivity as a message dialog; recallMessage uses it for the
	 * two-minute notice.
	 */
	public void showLoginFailure(String title, String content) {
		Intent intent = new Intent(context, LoginFailureDialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}

	/**
	 * Marks the message as sending again: time becomes now and state 3, which makes getView show
	 * the own-side systemTipLayout progress bar, then stores the message and broadcasts it for
	 * sending.
	 */
	public void resendMessage(int position) {
		try {
			ChatConversion chatConversion = (ChatConversion)messages.get(position);
			ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
			chatConversionInfo.setTime(System.currentTimeMillis());
			chatConversionInfo.setState(3);
			//更新消息
			BaseApp.getInstance().database.insertChatConversionInfoAttach(chatConversionInfo);
			//重发
			NewServiceBroadcaster.sendChatConversion(context, app.user.getUserInfo().getSsid(), chatConversionInfo);
			//更新消息记录
			ChatConversionRecord chatConversionRecord = BaseApp.getInstance().database.findChatConversionRecord(chatConversionInfo.getObjectType(), chatConversionInfo.getObjectId());
			// A conversation with no record yet gets a new one with zero unread messages.
			if (chatConversionRecord == null) {
				chatConversionRecord = new ChatConversionRecord();
				chatConversionRecord.setUnread(0);
			}
			chatConversionRecord.setObjectType(chatConversionInfo.getObjectType());
			chatConversionRecord.setObjectId(chatConversionInfo.getObjectId());
			chatConversionRecord.setTime(chatConversionInfo.getTime());
			chatConversionRecord.setUnread(chatConversionRecord.getUnread());
			// Deleting before inserting replaces the stored record for this object type and id
			// rather than adding a second one.
			BaseApp.getInstance().database.deleteChatConversionRecord(chatConversionInfo.getObjectType(), chatConversionInfo.getObjectId());
			BaseApp.getInstance().database.insertChatConversionRecord(chatConversionRecord);

			// Only reached if every step above succeeded; any exception skips the redraw.
			notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	public void copyMessage(int position) {
		ChatConversion chatConversion = (ChatConversion)messages.get(position);
		ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the raw content string, which for image and voice messages is a file path, not
		// displayable text.
		cmb.setText(chatConversionInfo.getContent());
		CustomToast.showCustomToast(context, context.getResources().getString(R.string.copy_to_clipboard));
	}

	public void recallMessage(int position) {
		ChatConversion chatConversion = (ChatConversion)messages.get(position);
		ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
		// Only messages in state 1 can be recalled; other states return without any feedback.
		if (chatConversionInfo.getState() == 1) {
			// The window is 1000 * 60 * 2 = 120000 ms: a message sent at time t and recalled at t
			// + 119000 is broadcast, at t + 121000 the dialog is shown instead.
			if (System.currentTimeMillis() - chatConversionInfo.getTime() <= 1000 * 60 * 2) {
				Log.e("Tag", "群组发出撤回消息");
				try {
					NewServiceBroadcaster.sendMessageRecall(context, app.user.getUserInfo().getSsid(), chatConversionInfo.getCcid());
				} catch (Exception e) {

				}
			} else {
				showLoginFailure("你可以撤回两分钟内发送的消息", "");
			}
		}
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages != null ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions, so they shift whenever deleteMessage removes an earlier item.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ChatViewHolder viewHolder;
		// Inflation and view lookup happen only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ChatViewHolder(this);
			convertView = inflater.inflate(R.layout.view_group_content, null);
			viewHolder.timeText = (TextView)convertView.findViewById(R.id.time);

			viewHolder.otherMessageLayout = (LinearLayout)convertView.findViewById(R.id.other_layout);
			viewHolder.otherAvatar = (ImageView)convertView.findViewById(R.id.avatar);
			viewHolder.otherBubble = (ImageView)convertView.findViewById(R.id.bubble);
			viewHolder.otherBubbleLayout = (TextView)convertView.findViewById(R.id.bubble_layout);
			viewHolder.otherTextContent = (LinearLayout)convertView.findViewById(R.id.other_text_content);
			viewHolder.otherImageContent = (TextView)convertView.findViewById(R.id.other_image_content);
			viewHolder.otherVoiceClick = (ImageView)convertView.findViewById(R.id.other_voice_click);
			viewHolder.otherVoiceDuration = convertView.findViewById(R.id.other_voice_duration_bar_ll);
			viewHolder.otherVoiceBar = (TextView)convertView.findViewById(R.id.other_voice_duration_bar);
			viewHolder.otherSendProgress = convertView.findViewById(R.id.other_voice_send_progress);
			viewHolder.selfLayout = (ProgressBar)convertView.findViewById(R.id.remind);
			viewHolder.contentWrapper = (RelativeLayout)convertView.findViewById(R.id.relative_message_wrapper);
			viewHolder.selfAvatar = (LinearLayout)convertView.findViewById(R.id.mine_message_layout);
			viewHolder.thumbView = (ImageView)convertView.findViewById(R.id.other_voice_image);
			viewHolder.thumbProgress = (ProgressBar)convertView.findViewById(R.id.other_voice_progress);
			viewHolder.iconView = (ImageView)convertView.findViewById(R.id.mine_voice_image);
			viewHolder.iconProgress = (ProgressBar)convertView.findViewById(R.id.mine_voice_progress);
			viewHolder.selfBubble = (ImageView)convertView.findViewById(R.id.mine_bubble);
			viewHolder.selfBubbleLayout = (ImageView)convertView.findViewById(R.id.mine_bubble_layout);
			viewHolder.selfTextContent = (LinearLayout)convertView.findViewById(R.id.mine_text_content);
			viewHolder.selfImageContent = (TextView)convertView.findViewById(R.id.mine_image_content);
			viewHolder.selfVoiceClick = (ImageView)convertView.findViewById(R.id.mine_voice_click);
			viewHolder.selfVoiceDuration = convertView.findViewById(R.id.mine_voice_duration_bar_ll);
			viewHolder.selfVoiceBar = (TextView)convertView.findViewById(R.id.mine_voice_duration_bar);
			viewHolder.selfSendProgress = convertView.findViewById(R.id.mine_voice_send_progress);
			viewHolder.systemTipLayout = (ProgressBar)convertView.findViewById(R.id.mine_layout);
			viewHolder.systemTipText = (RelativeLayout)convertView.findViewById(R.id.blank);
			viewHolder.selfNameText = (TextView)convertView.findViewById(R.id.group_name);

			// These eight listeners are created with the position of the first message this view
			// showed; the branches below rewrite their position and holder fields so a recycled
			// view acts on its current message.
			viewHolder.otherBubbleClickListener = new GroupChatAvatarClickListener(this, position, viewHolder);
			viewHolder.otherVoiceClickListener = new VoicePlayClickListener(this, position, viewHolder);
			viewHolder.selfBubbleClickListener = new PositionClickListener(this, position);
			viewHolder.selfBubbleLayoutClickListener = new OpenProfileClickListener(this, position, viewHolder);
			viewHolder.selfVoiceClickListener = new VoiceOrPhotoClickListener(this, position, viewHolder);
			viewHolder.otherBubbleLongClickListener = new DeleteOrResetClickListener(this, position);
			viewHolder.selfBubbleLayoutLongClickListener = new GroupIncomingCopyLongClickListener(this, position, viewHolder);
			viewHolder.imageClickListener = new TextCopyLongClickListener(this, position, viewHolder);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChatViewHolder)convertView.getTag();
		}

		ChatConversion chatConversion = (ChatConversion)messages.get(position);
		ChatConversionInfo chatConversionInfo = chatConversion.getChatConversionInfo();
		User user = chatConversion.getAuthorUser();

		// Without logged-in user info the view is returned untouched, showing whatever a recycled
		// row last held.
		if (app.user == null || app.user.getUserInfo() == null) {
			return convertView;
		}
		// A weight of 1 marks a tip row: only the tip views are shown and all bubble views are
		// hidden.
		if (chatConversionInfo.getWeight() == 1) {
			viewHolder.systemTipText.setVisibility(View.VISIBLE);
			viewHolder.selfNameText.setVisibility(View.VISIBLE);
			viewHolder.contentWrapper.setVisibility(View.GONE);
			viewHolder.otherMessageLayout.setVisibility(View.GONE);
			viewHolder.selfAvatar.setVisibility(View.GONE);
			viewHolder.systemTipText.setOnClickListener(new BlankClickListener(this));
		} else {
			viewHolder.systemTipText.setVisibility(View.GONE);
			viewHolder.selfNameText.setVisibility(View.GONE);
			viewHolder.contentWrapper.setVisibility(View.VISIBLE);
			viewHolder.otherMessageLayout.setVisibility(View.VISIBLE);
			viewHolder.selfAvatar.setVisibility(View.VISIBLE);
			// The first row always shows its time; later rows show it only when more than 180000
			// ms passed since the previous message, e.g. 181000 ms apart shows it, exactly 180000
			// ms hides it.
			if (position == 0) {
				Date nowDate = new Date(chatConversion.getChatConversionInfo().getTime());
				viewHolder.timeText.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(DateUtils.formatMessageTime(nowDate));
				Log.e("TAG", "消息时间我显示:" + DateUtils.formatMessageTime(nowDate));
			} else {
				ChatConversion before = (ChatConversion)messages.get(position - 1);
				if (chatConversionInfo.getTime() - before.getChatConversionInfo().getTime() > 1000 * 60 * 3) {
					Date nowDate = new Date(chatConversionInfo.getTime());
					viewHolder.timeText.setVisibility(View.VISIBLE);
					viewHolder.timeText.setText(DateUtils.formatMessageTime(nowDate));
					Log.e("TAG", "消息时间我显示:" + DateUtils.formatMessageTime(nowDate));
				} else {
					viewHolder.timeText.setVisibility(View.GONE);
				}
			}
			// Equal uids put the message on the own side; holder.position records the side, 0 for
			// own and 1 for other.
			if (user.getPersonalInfo().getUid() == app.user.getUserInfo().getUid()) {
				viewHolder.position = 0;
				viewHolder.selfAvatar.setVisibility(View.VISIBLE);
				viewHolder.otherMessageLayout.setVisibility(View.GONE);
				viewHolder.selfVoiceDuration.setVisibility(View.GONE);
				viewHolder.systemTipLayout.setVisibility(View.GONE);
				//处理消息是否发送失败，或发送中逻辑
				switch (chatConversionInfo.getState()) {
					case 1:
						viewHolder.selfVoiceDuration.setVisibility(View.GONE);
						viewHolder.systemTipLayout.setVisibility(View.GONE);
						break;
					case 2:
						viewHolder.selfVoiceDuration.setVisibility(View.VISIBLE);
						viewHolder.systemTipLayout.setVisibility(View.GONE);
						break;
					case 3:
						viewHolder.selfVoiceDuration.setVisibility(View.GONE);
						viewHolder.systemTipLayout.setVisibility(View.VISIBLE);
						break;
					default:
						viewHolder.selfVoiceDuration.setVisibility(View.GONE);
						viewHolder.systemTipLayout.setVisibility(View.GONE);
						break;
				}
				// 显示头像
				if (TextUtils.isEmpty(user.getPersonalInfo().getAvatar())) {
					int tempType = user.getPersonalInfo().getSex();
					switch (tempType) {
						case 2:
							bitmapUtils.display(viewHolder.selfBubble, "drawable://" + R.drawable.task_girl);
							break;
						default:
							bitmapUtils.display(viewHolder.selfBubble, "drawable://" + R.drawable.img_man);
							break;
					}
				} else {
					try {
						String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
						bitmapUtils.display(viewHolder.selfBubble, "https://" + "files.example:8999/" + user.getPersonalInfo().getAvatar(), encodedUserPass);
					} catch (Exception e) {

					}
				}
				// Content types are 0 text, 1 image and 2 voice; any other value changes none of
				// the content views, so a recycled row keeps the previous message's visibility.
				switch (chatConversionInfo.getContentType()) {
					case 0://文字消息
						viewHolder.selfImageContent.setVisibility(View.VISIBLE);
						viewHolder.selfVoiceClick.setVisibility(View.GONE);
						viewHolder.iconView.setVisibility(View.GONE);
						viewHolder.iconProgress.setVisibility(View.GONE);
						viewHolder.selfVoiceBar.setVisibility(View.GONE);
						viewHolder.selfSendProgress.setVisibility(View.GONE);
						viewHolder.selfImageContent.setText(chatConversionInfo.getContent());
						break;
					case 1://图片消息
						viewHolder.selfImageContent.setVisibility(View.GONE);
						viewHolder.selfVoiceClick.setVisibility(View.VISIBLE);
						viewHolder.iconView.setVisibility(View.GONE);
						viewHolder.iconProgress.setVisibility(View.GONE);
						viewHolder.selfVoiceBar.setVisibility(View.GONE);
						viewHolder.selfSendProgress.setVisibility(View.GONE);
						String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
						if (chatConversionInfo.getContent().contains("/PhotoTemp/")) {
							bitmapUtils.display(viewHolder.selfVoiceClick, "file://" + chatConversionInfo.getContent());
						} else {
							//图片统一通过服务器请求到
							bitmapUtils.display(viewHolder.selfVoiceClick, "https://" + "files.example:8999/" + chatConversionInfo.getContent(), encodedUserPass);
						}
						break;
					case 2://语音消息
						viewHolder.selfImageContent.setVisibility(View.GONE);
						viewHolder.selfVoiceClick.setVisibility(View.GONE);
						// Content containing "/TapeCache/" is already a full local path; otherwise
						// it is a server file name stored in the voice cache as name + ".amr".
						if (chatConversionInfo.getContent().contains("/TapeCache/")) {
							audioPath = chatConversionInfo.getContent();
						} else {
							audioPath = this.cacheDir + chatConversionInfo.getContent() + ".amr";
						}
						try {
							// The duration is measured by preparing a MediaPlayer synchronously;
							// under 1000 ms counts as 1 second, above 10000000 ms as 0, otherwise
							// whole seconds, e.g. 4500 ms gives 4.
							if (new File(audioPath).exists()) {
								viewHolder.voicePlayer = new MediaPlayer();
								viewHolder.voicePlayer.setDataSource(audioPath);
								viewHolder.voicePlayer.prepare();
								if (viewHolder.voicePlayer.getDuration() < 1000) {
									viewHolder.selfVoiceBar.setTag(1);
								} else if (viewHolder.voicePlayer.getDuration() > 10000000) {
									viewHolder.selfVoiceBar.setTag(0);
								} else {
									viewHolder.selfVoiceBar.setTag(viewHolder.voicePlayer.getDuration() / 1000);
								}
								// The tag holds the seconds as an Integer, read back below for the
								// bar width, and the text reads like "4 ''".
								viewHolder.selfVoiceBar.setText(viewHolder.selfVoiceBar.getTag() + " ''");
								layoutParams = (LinearLayout.LayoutParams)viewHolder.selfSendProgress.getLayoutParams();
								// Width is seconds * maxBubbleWidth / 60, capped at maxBubbleWidth
								// from 60 seconds on; with 880 px, 15 seconds gives 15 * 880 / 60
								// = 220 px, and multiplying before dividing keeps integer
								// precision.
								layoutParams.width = (Integer)viewHolder.selfVoiceBar.getTag() < 60 ? (Integer)viewHolder.selfVoiceBar.getTag() * maxBubbleWidth / 60 : maxBubbleWidth;
								viewHolder.selfSendProgress.setLayoutParams(layoutParams);
								viewHolder.selfSendProgress.setVisibility(View.VISIBLE);
								// The player exists only for measuring and is released at once,
								// leaving holder.voicePlayer pointing at a released player.
								viewHolder.voicePlayer.reset();
								viewHolder.voicePlayer.release();
							} else {
								viewHolder.selfVoiceBar.setVisibility(View.GONE);
								viewHolder.selfSendProgress.setVisibility(View.GONE);
								downloadAudio(chatConversionInfo.getContent());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//语音动画切换
						if (chatConversionInfo.isPlayingState() == false) {
							viewHolder.iconView.setVisibility(View.VISIBLE);
							viewHolder.selfVoiceBar.setVisibility(View.VISIBLE);
							viewHolder.iconProgress.setVisibility(View.GONE);
						} else {
							Log.e("TAG", "群组这条录音还在播放呢");
							viewHolder.iconView.setVisibility(View.GONE);
							viewHolder.selfVoiceBar.setVisibility(View.VISIBLE);
							viewHolder.iconProgress.setVisibility(View.VISIBLE);
						}
						break;
				}
				// Rewires the own-side listeners to this position and holder before attaching them
				// below.
				viewHolder.selfBubbleLayoutClickListener.position = position;
				viewHolder.selfBubbleLayoutClickListener.holder = viewHolder;

				viewHolder.selfVoiceClickListener.position = position;
				viewHolder.selfVoiceClickListener.holder = viewHolder;

				viewHolder.otherBubbleLongClickListener.position = position;
				//复制粘贴选项
				viewHolder.imageClickListener.position = position;
				viewHolder.imageClickListener.holder = viewHolder;

				viewHolder.selfBubbleLayout.setOnClickListener(viewHolder.selfBubbleLayoutClickListener);
				viewHolder.selfTextContent.setOnClickListener(viewHolder.selfVoiceClickListener);
				//增加删除或补发车
				viewHolder.selfVoiceDuration.setOnClickListener(viewHolder.otherBubbleLongClickListener);
				//复制粘贴选项
				viewHolder.selfTextContent.setOnLongClickListener(viewHolder.imageClickListener);
			} else {
				viewHolder.position = 1;
				viewHolder.selfAvatar.setVisibility(View.GONE);
				viewHolder.otherMessageLayout.setVisibility(View.VISIBLE);
				viewHolder.otherVoiceDuration.setVisibility(View.GONE);
				viewHolder.selfLayout.setVisibility(View.GONE);
				// The shown name falls back from name to nickname to the unknown-user string when
				// each is empty.
				String name = user.getPersonalInfo().getName();
				String remarkName = user.getPersonalInfo().getNickname();
				if (TextUtils.isEmpty(name)) {
					if (TextUtils.isEmpty(remarkName)) {
						name = context.getResources().getString(R.string.group_unkonw_user);
					} else {
						name = remarkName;
					}
				}
				viewHolder.otherBubbleLayout.setText(name);
				// 显示头像
				if (TextUtils.isEmpty(user.getPersonalInfo().getAvatar())) {
					int tempType = user.getPersonalInfo().getSex();
					switch (tempType) {
						case 2:
							bitmapUtils.display(viewHolder.otherAvatar, "drawable://" + R.drawable.task_girl);
							break;
						default:
							bitmapUtils.display(viewHolder.otherAvatar, "drawable://" + R.drawable.img_man);
							break;
					}
				} else {
					try {
						String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
						bitmapUtils.display(viewHolder.otherAvatar, "https://" + "files.example:8999/" + user.getPersonalInfo().getAvatar(), encodedUserPass);
					} catch (Exception e) {

					}
				}
				switch (chatConversionInfo.getContentType()) {
					case 0://文字信息
						viewHolder.otherImageContent.setVisibility(View.VISIBLE);
						viewHolder.otherVoiceClick.setVisibility(View.GONE);
						viewHolder.thumbView.setVisibility(View.GONE);
						viewHolder.thumbProgress.setVisibility(View.GONE);
						viewHolder.otherVoiceBar.setVisibility(View.GONE);
						viewHolder.otherSendProgress.setVisibility(View.GONE);
						viewHolder.otherImageContent.setText(chatConversionInfo.getContent());
						break;
					case 1://图片消息
						viewHolder.otherImageContent.setVisibility(View.GONE);
						viewHolder.otherVoiceClick.setVisibility(View.VISIBLE);
						viewHolder.thumbView.setVisibility(View.GONE);
						viewHolder.thumbProgress.setVisibility(View.GONE);
						viewHolder.otherVoiceBar.setVisibility(View.GONE);
						viewHolder.otherSendProgress.setVisibility(View.GONE);

						try {
							String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
						} catch (Exception e) {

						}
						//图片统一通过服务器请求到
						if (chatConversionInfo.getContent().contains("/PhotoTemp/")) {
							bitmapUtils.display(viewHolder.otherVoiceClick, "file://" + chatConversionInfo.getContent());
						} else {
							try {
								String encodedUserPass = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
								bitmapUtils.display(viewHolder.otherVoiceClick, "https://" + "files.example:8999/" + chatConversionInfo.getContent(), encodedUserPass);
							} catch (Exception e) {

							}
						}
						break;
					case 2://语音消息
						viewHolder.otherImageContent.setVisibility(View.GONE);
						viewHolder.otherVoiceClick.setVisibility(View.GONE);
						//如果此语音未下载，开始播放本地地址
						if (chatConversionInfo.getContent().contains("/TapeCache/")) {
							audioPath = chatConversionInfo.getContent();
						} else {
							audioPath = this.cacheDir + chatConversionInfo.getContent() + ".amr";
						}
						try {
							if (new File(audioPath).exists()) {
								viewHolder.voicePlayer = new MediaPlayer();
								viewHolder.voicePlayer.setDataSource(audioPath);
								viewHolder.voicePlayer.prepare();
								// Same duration and width rules as the own side: under a second
								// counts as 1, above 10000000 ms as 0, width proportional up to 60
								// seconds.
								if (viewHolder.voicePlayer.getDuration() < 1000) {
									viewHolder.otherVoiceBar.setTag(1);
								} else if (viewHolder.voicePlayer.getDuration() > 10000000) {
									viewHolder.otherVoiceBar.setTag(0);
								} else {
									viewHolder.otherVoiceBar.setTag(viewHolder.voicePlayer.getDuration() / 1000);
								}
								viewHolder.otherVoiceBar.setText(viewHolder.otherVoiceBar.getTag() + " ''");
								layoutParams = (LinearLayout.LayoutParams)viewHolder.otherSendProgress.getLayoutParams();
								layoutParams.width = (Integer)viewHolder.otherVoiceBar.getTag() < 60 ? (Integer)viewHolder.otherVoiceBar.getTag() * maxBubbleWidth / 60 : maxBubbleWidth;
								viewHolder.otherSendProgress.setLayoutParams(layoutParams);
								viewHolder.otherSendProgress.setVisibility(View.VISIBLE);
								viewHolder.voicePlayer.reset();
								viewHolder.voicePlayer.release();
							} else {
								viewHolder.otherSendProgress.setVisibility(View.GONE);
								viewHolder.otherVoiceBar.setVisibility(View.GONE);
								downloadAudio(chatConversionInfo.getContent());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						//语音动画切换
						if (chatConversionInfo.isPlayingState() == false) {
							viewHolder.thumbView.setVisibility(View.VISIBLE);
							viewHolder.otherVoiceBar.setVisibility(View.VISIBLE);
							viewHolder.thumbProgress.setVisibility(View.GONE);
						} else {
							viewHolder.thumbView.setVisibility(View.GONE);
							viewHolder.otherVoiceBar.setVisibility(View.VISIBLE);
							viewHolder.thumbProgress.setVisibility(View.VISIBLE);
						}
						break;
				}
				// Rewires the other-side listeners to this position and holder; otherTextContent
				// gets VoicePlayClickListener, which opens photos or toggles voice playback.
				viewHolder.otherBubbleClickListener.position = position;
				viewHolder.otherBubbleClickListener.holder = viewHolder;

				viewHolder.otherVoiceClickListener.position = position;
				viewHolder.otherVoiceClickListener.holder = viewHolder;
				viewHolder.selfBubbleClickListener.position = position;

				//复制粘贴选项
				viewHolder.selfBubbleLayoutLongClickListener.position = position;
				viewHolder.selfBubbleLayoutLongClickListener.holder = viewHolder;

				viewHolder.otherBubble.setOnClickListener(viewHolder.otherBubbleClickListener);
				viewHolder.otherTextContent.setOnClickListener(viewHolder.otherVoiceClickListener);
				viewHolder.otherVoiceDuration.setOnClickListener(viewHolder.selfBubbleClickListener);
				//复制粘贴选项
				viewHolder.otherTextContent.setOnLongClickListener(viewHolder.selfBubbleLayoutLongClickListener);
			}
		}

		return convertView;
	}
}
