/*
 * Feeds a chat ListView from a list of ChatConversionInfo entries. getView builds or reuses a row
 * holder, then shows either a notice row (weight 1) or a message bubble: the own-side layout when
 * the author uid matches the logged-in user, else the other-side layout. Content types 0, 1 and 2
 * are text, image and voice. Voice rows read the duration of a local .amr file to size the bubble,
 * or start a download when the file is absent. Row actions take a list position; deleteMessage and
 * resendMessage refresh the list through notifyDataSetChanged.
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
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.model.Friend;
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
import java.util.List;

public class ChatAdapter extends BaseAdapter {

	/**
	 * Reassigned on every construction, so it points at the most recently built adapter; nothing
	 * here resets it.
	 */
	public static ChatAdapter current = null;
	Context context;
	Friend userSession;
	/**
	 * Held by reference, not copied, and every entry is cast to ChatConversionInfo, so any other
	 * element type throws ClassCastException in getView or the row actions.
	 */
	List messages;
	/**
	 * Scratch path that getView overwrites for each voice row it binds, so afterwards it holds
	 * only the path of the last voice row.
	 */
	String voicePath = "";
	String voiceDir;
	BaseApp app;
	private BitmapUtils imageLoader;
	/**
	 * Screen width minus the minimum voice bubble dimension; a voice separator reaches this width
	 * at 10 seconds or more. Example: a 1080 px screen with a 200 px minimum gives 880.
	 */
	private int maxVoiceWidth;
	private LinearLayout.LayoutParams voiceLayoutParams = null;
	/**
	 * Set to true only while the loops in stopAllPlaying and stopVoice run, then reset to false.
	 */
	public boolean batchUpdating = false;
	/**
	 * Starts at -1, which no list position can equal.
	 */
	int playingPosition = -1;
	MessageRowHolder lastHolder = null;

	public ChatAdapter(Context context, Friend userSession, List messages) {
		this.context = context;
		this.userSession = userSession;
		this.messages = messages;
		current = this;
		app = BaseApp.getInstance();

		// Images are cached in the shared image cache directory; RGB_565 uses half the memory per
		// pixel of ARGB_8888 but drops alpha.
		imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		imageLoader.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		voiceDir = StorageUtil.getInstance().getVoiceDir();
		maxVoiceWidth = (int) (ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.chat_voice_min_width));
	}

	// 下载语音文件
	private void downloadVoice(String voiceName) {
		// Fetches the named file with a Basic Authorization header made from "ssid:" plus the
		// session id, and saves it as voiceDir + name + .amr, the same path getView tests with
		// File.exists. Any exception, for example when no user is set, is swallowed, and the row
		// stays without a duration.
		try {
			HttpUtils http = new HttpUtils();
			String url = "https://files.example:8999/" + voiceName;
			String base64 = new String("ssid:" + app.user.getUserInfo().getSsid());
			String auth = "Basic " + Base64Util.encode(base64.getBytes());
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", auth);
			http.download(url, voiceDir + voiceName + ".amr", params, new FriendChatVoiceDownloadCallback(this));
		} catch (Exception e) {

		}
	}

	/**
	 * Clears the playing flag on every message so the next bind shows the idle voice icon; it does
	 * not refresh the list itself.
	 */
	public void stopAllPlaying() {
		batchUpdating = true;
		if ((messages != null) && (messages.size() > 0)) {
			for (Object o : messages) {
				ChatConversionInfo r = (ChatConversionInfo) o;
				r.setPlayingState(false);
			}
		}

		batchUpdating = false;
	}

	/**
	 * The hash is read from the entry before it leaves the list, because the database row is
	 * deleted by that hash. An out-of-range position throws before anything is changed.
	 */
	public void deleteMessage(int position) {
		ChatConversionInfo info = (ChatConversionInfo) messages.get(position);
		BaseApp.getInstance().database.deleteChatConversionInfoAttachByHash(info.getHash());
		messages.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * The list goes into the Intent as a Serializable extra, so temp must be a serializable List
	 * such as ArrayList. TAG carries the index of the photo to show first.
	 */
	protected void openPhotos(int position, List temp, boolean isFromDynamic) {
		Intent intent = new Intent(context, LookPhotoActivity.class);
		intent.putExtra("Photos", (Serializable) temp);
		intent.putExtra("TAG", position);
		intent.putExtra("IsFromDynamic", isFromDynamic);
		context.startActivity(intent);
	}

	/**
	 * Matches voice messages by rebuilding voiceDir + content + .amr and comparing that with the
	 * given path. A message whose content is already a full /TapeCache/ path never matches this
	 * test, so its flag stays set.
	 */
	public void stopVoice(String voiceType) {
		batchUpdating = true;
		if ((messages != null) && (messages.size() > 0)) {
			for (Object o : messages) {
				ChatConversionInfo info = (ChatConversionInfo) o;
				if (info.getContentType() == 2) {
					String voicePath = voiceDir + info.getContent() + ".amr";
					if (voicePath.equals(voiceType)) {
						info.setPlayingState(false);
					}
				}
			}
		}
		batchUpdating = false;

	}

	/**
	 * Reused by recallMessage to show the two-minute limit notice.
	 */
	public void showLoginFailure(String tip, String reason) {
		Intent intent = new Intent(context, LoginFailureDialogActivity.class);
		intent.putExtra("title", tip);
		intent.putExtra("content", reason);
		context.startActivity(intent);
	}

	/**
	 * Restamps the message with the current time and state 3, which own rows show as a progress
	 * bar. It stores and broadcasts the message, then rebuilds the conversation record. An
	 * existing record keeps its unread count and a new one starts at 0. The old record is deleted
	 * before the insert so the new one replaces it. Any exception stops the method silently before
	 * notifyDataSetChanged.
	 */
	public void resendMessage(int position) {
		try {
			ChatConversionInfo info = (ChatConversionInfo) messages.get(position);

			info.setTime(System.currentTimeMillis());
			info.setState(3);

			BaseApp.getInstance().database.insertChatConversionInfoAttach(info);
			NewServiceBroadcaster.sendChatConversion(context, app.user.getUserInfo().getSsid(), info);

			ChatConversionRecord r = BaseApp.getInstance().database.findChatConversionRecord(info.getObjectType(), info.getObjectId());
			if (r == null) {
				r = new ChatConversionRecord();
				r.setUnread(0);
			}
			r.setObjectType(info.getObjectType());
			r.setObjectId(info.getObjectId());
			r.setTime(info.getTime());
			r.setUnread(r.getUnread());
			BaseApp.getInstance().database.deleteChatConversionRecord(info.getObjectType(), info.getObjectId());
			BaseApp.getInstance().database.insertChatConversionRecord(r);

			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the raw content string, so for image or voice messages this is the stored path or
	 * file name, not readable text.
	 */
	public void copyMessage(int position) {
		ChatConversionInfo info = (ChatConversionInfo) messages.get(position);
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(info.getContent());
		CustomToast.showCustomToast(context, context.getResources().getString(R.string.message_copied));
	}

	/**
	 * Only state 1 messages may be recalled, and only within 120000 ms of their stored time.
	 * Example: 119 s after sending the recall broadcast is sent; at 121 s the dialog opens
	 * instead. Any other state does nothing, and the list is never changed here.
	 */
	public void recallMessage(int position) {
		ChatConversionInfo info = (ChatConversionInfo) messages.get(position);
		if (info.getState() == 1) {
			if (System.currentTimeMillis() - info.getTime() <= 120000) {
				Log.e("Tag", "发出撤回消息");
				try {
					NewServiceBroadcaster.sendMessageRecall(context, app.user.getUserInfo().getSsid(), info.getCcid());
				} catch (Exception e) {
				}
			} else {
				showLoginFailure("你可以撤回两分钟内发送的消息", "");
			}
		}
	}

	@Override
	public int getCount() {
		return (messages != null) ? messages.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return (messages != null) ? messages.get(location) : null;
	}

	@Override
	public long getItemId(int location) {
		// The position doubles as the id, so ids shift after deleteMessage removes an earlier row.
		return location;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageRowHolder holder = null;

		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row builds its holder and all of its listeners once, using the position of that
		// first bind. Recycled rows reuse them, which is why each branch below writes the current
		// position and holder back into the listeners.
		if (convertView == null) {
			holder = new MessageRowHolder(this);
			convertView = inflater.inflate(R.layout.item_chat, null);

			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.wrapper);
			holder.nameText = (TextView) convertView.findViewById(R.id.time_text);

			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.text_layout);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar_img);
			holder.badgeImage = (ImageView) convertView.findViewById(R.id.badge_img);

			holder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_title);
			holder.voiceDurationText = (TextView) convertView.findViewById(R.id.voice_duration_text);
			holder.voiceIcon = (ImageView) convertView.findViewById(R.id.voice_icon);
			holder.voiceDivider = convertView.findViewById(R.id.voice_divider);

			holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
			holder.separator = convertView.findViewById(R.id.voice_separator);
			holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.text_bfb);

			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.text_title);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.text_zt);
			holder.thumbProgress = (ProgressBar) convertView.findViewById(R.id.text_progress);
			holder.iconView = (ImageView) convertView.findViewById(R.id.image_zt);
			holder.iconProgress = (ProgressBar) convertView.findViewById(R.id.image_progress);

			holder.imageContent = (ImageView) convertView.findViewById(R.id.portrait_image);
			holder.imageBadge = (ImageView) convertView.findViewById(R.id.badge_image);

			holder.fileLayout = (LinearLayout) convertView.findViewById(R.id.file_title);
			holder.fileNameText = (TextView) convertView.findViewById(R.id.file_name_text);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.fileDivider = convertView.findViewById(R.id.file_divider);
			holder.fileSizeText = (TextView) convertView.findViewById(R.id.file_size_text);
			holder.fileSeparator = convertView.findViewById(R.id.file_separator);
			holder.fileProgress = (ProgressBar) convertView.findViewById(R.id.file_progress);

			holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.xxtz_wrapper);
			holder.videoText = (TextView) convertView.findViewById(R.id.xxtz_text);

			holder.videoTask = new FriendChatAvatarClickListener(this, position, holder);
			holder.imageClickListener = new VoiceClickListener(this, position, holder);
			holder.fileClickListener = new FriendChatNoOpClickListener(this, position);
			holder.profileClickListener = new ProfileClickListener(this, position, holder);
			holder.voiceClickListener = new AltVoiceClickListener(this, position, holder);

			holder.videoClickListener = new DeleteClickListener(this, position);
			holder.shareClickListener = new TextLongClickListener(this, position, holder);
			holder.progressTask = new AltTextLongClickListener(this, position, holder);
			convertView.setTag(holder);
		} else {
			holder = (MessageRowHolder) convertView.getTag();
		}
		// The entry is fetched before the user check, so a bad position throws even when no user
		// is logged in.
		ChatConversionInfo c = (ChatConversionInfo) messages.get(position);
		// Without a logged-in user and personal info the row is returned unbound, since the
		// own-side test needs the local uid.
		if ((app.user == null) || (app.user.getPersonalInfo() == null)) {
			return convertView;
		}

		// 通知
		if (c.getWeight() == 1) {
			// Weight 1 rows show only the notice layout; the bubble layouts are hidden and a new
			// click listener is made on every bind.
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.videoText.setVisibility(View.VISIBLE);

			holder.rootLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.imageLayout.setVisibility(View.GONE);
			holder.videoLayout.setOnClickListener(new EmptyClickListener(this));
			return convertView;
		}

		// Normal rows must undo the visibility that a recycled notice row may have left behind.
		holder.rootLayout.setVisibility(View.VISIBLE);
		holder.contentLayout.setVisibility(View.VISIBLE);
		holder.imageLayout.setVisibility(View.VISIBLE);

		holder.videoLayout.setVisibility(View.GONE);
		holder.videoText.setVisibility(View.GONE);

		// 气泡显示时间
		Date d = new Date(c.getTime());

		// The time header shows on the first row and on any row more than 180000 ms after the
		// previous one. Example: 10:00:00 followed by 10:02:59 hides it, while 10:03:01 shows it.
		if (position == 0) {
			Date day = new Date(c.getTime());
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(DateUtils.format(day));
		} else {
			ChatConversionInfo pre = (ChatConversionInfo) messages.get(position - 1);
			long dt = c.getTime() - pre.getTime();

			Date day = new Date(c.getTime());
			if (dt > (3 * 60 * 1000)) {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(DateUtils.format(day));
			} else {
				holder.nameText.setVisibility(View.GONE);
			}
		}

		// 自己的消息
		if (c.getAuthorUid() == app.user.getPersonalInfo().getUid()) {
			// The holder records its side: 0 for own messages and 1 for the other party.
			holder.position = 0;
			holder.imageLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.GONE);

			holder.fileDivider.setVisibility(View.GONE);
			holder.fileProgress.setVisibility(View.GONE);

			// State 2 shows fileDivider, which carries videoClickListener, and state 3 shows the
			// progress bar; state 1 and any other value hide both.
			switch (c.getState()) {
			case 1:
				holder.fileDivider.setVisibility(View.GONE);
				holder.fileProgress.setVisibility(View.GONE);
				break;
			case 2:
				holder.fileDivider.setVisibility(View.VISIBLE);
				holder.fileProgress.setVisibility(View.GONE);
				break;
			case 3:
				holder.fileDivider.setVisibility(View.GONE);
				holder.fileProgress.setVisibility(View.VISIBLE);
				break;
			default:
				holder.fileDivider.setVisibility(View.GONE);
				holder.fileProgress.setVisibility(View.GONE);
			}

			// 从本地获取头像
			if (TextUtils.isEmpty(app.user.getPersonalInfo().getAvatar())) {
				switch (app.user.getPersonalInfo().getSex()) {
				case 2:
					imageLoader.display(holder.imageContent, "drawable://" + R.drawable.img_woman);
					break;
				default:
					imageLoader.display(holder.imageContent, "drawable://" + R.drawable.img_man);
					break;
				}
			} else {
				try {
					String url = "https://files.example:8999/" + app.user.getPersonalInfo().getAvatar();
					String base64 = new String("ssid:" + app.user.getUserInfo().getSsid());
					String auth = "Basic " + Base64Util.encode(base64.getBytes());
					imageLoader.display(holder.imageContent, url, auth);
				} catch (Exception e) {
				}
			}

			// Types 0, 1 and 2 each set their own views; any other type leaves those views as the
			// recycled row left them.
			switch (c.getContentType()) {
			case 0:

				holder.fileNameText.setVisibility(View.VISIBLE);
				holder.fileIcon.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
				holder.iconProgress.setVisibility(View.GONE);
				holder.fileSizeText.setVisibility(View.GONE);
				holder.fileSeparator.setVisibility(View.GONE);

				holder.fileNameText.setText(c.getContent());
				break;
			case 1:

				holder.fileNameText.setVisibility(View.GONE);
				holder.fileIcon.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.GONE);
				holder.iconProgress.setVisibility(View.GONE);
				holder.fileSizeText.setVisibility(View.GONE);
				holder.fileSeparator.setVisibility(View.GONE);

				try {
					String base64 = new String("ssid:" + app.user.getUserInfo().getSsid());
					String auth = "Basic " + Base64Util.encode(base64.getBytes());
					if (c.getContent().contains("/PhotoTemp/")) {
						imageLoader.display(holder.fileIcon, "file://" + c.getContent());
					} else {
						imageLoader.display(holder.fileIcon, "https://files.example:8999/" + c.getContent(),
								auth);
					}

				} catch (Exception e) {
				}
				break;
			case 2:

				holder.fileNameText.setVisibility(View.GONE);
				holder.fileIcon.setVisibility(View.GONE);

				// /TapeCache/ content is already a full local recording path; other content is a
				// server name cached as voiceDir + name + .amr.
				if (c.getContent().contains("/TapeCache/")) {
					voicePath = c.getContent();
				} else {
					voicePath = voiceDir + c.getContent() + ".amr";
				}

				try {
					// 本地有该语音文件
					if (new File(voicePath).exists()) {
						// The MediaPlayer exists only to read the duration and is reset and
						// released before the branch ends.
						holder.mediaPlayer = new MediaPlayer();
						holder.mediaPlayer.setDataSource(voicePath);
						holder.mediaPlayer.prepare();

						// Durations under 1000 ms show as 1, those over 10000000 ms as 0, and the
						// rest as whole seconds rounded down (4700 ms shows 4). The tag must hold
						// an Integer because the width line casts it.
						if (holder.mediaPlayer.getDuration() < 1000) {
							holder.fileSizeText.setTag(1);
						} else if (holder.mediaPlayer.getDuration() > 10000000) {
							holder.fileSizeText.setTag(0);
						} else {
							holder.fileSizeText.setTag(holder.mediaPlayer.getDuration() / 1000);
						}
						holder.fileSizeText.setText(holder.fileSizeText.getTag() + " ''");

						// 动态加载语音宽度
						voiceLayoutParams = (LinearLayout.LayoutParams) holder.fileSeparator
								.getLayoutParams();

						// Width grows by a tenth of maxVoiceWidth per second and caps at 10 s.
						// Example: 4 s with maxVoiceWidth 880 gives 4 * 880 / 10 = 352 px, and 0 s
						// gives 0. Multiplying before dividing keeps the integer result from
						// truncating to 0.
						voiceLayoutParams.width = (((Integer) holder.fileSizeText.getTag() < 10)) ? ((Integer) holder.fileSizeText
								.getTag() * maxVoiceWidth / 10) : maxVoiceWidth;
						holder.fileSeparator.setLayoutParams(voiceLayoutParams);

						holder.mediaPlayer.reset();
						holder.mediaPlayer.release();
					}
					// 本地无该语音文件
					else {
						// A missing file hides the duration views and starts a download; this
						// repeats on every bind until the file exists.
						holder.fileSizeText.setVisibility(View.GONE);
						holder.fileSeparator.setVisibility(View.GONE);
						downloadVoice(c.getContent());
					}
				} catch (Exception e) {
					Log.e("TAG", "语音文件发生错误：" + e);
					e.printStackTrace();
				}

				// This runs after the try, so fileSizeText becomes visible again even after the
				// missing-file branch hid it. A playing row swaps the icon for the progress bar.
				if (!c.isPlayingState()) {
					holder.iconView.setVisibility(View.VISIBLE);
					holder.fileSizeText.setVisibility(View.VISIBLE);
					holder.iconProgress.setVisibility(View.GONE);
				} else {
					holder.iconView.setVisibility(View.GONE);
					holder.fileSizeText.setVisibility(View.VISIBLE);
					holder.iconProgress.setVisibility(View.VISIBLE);
				}

				break;

			default:

			}

			// Points the recycled listeners at this position and holder so that taps act on the
			// message currently shown.
			holder.profileClickListener.position = position;
			holder.profileClickListener.holder = holder;
			holder.voiceClickListener.position = position;
			holder.voiceClickListener.holder = holder;
			holder.videoClickListener.position = position;

			holder.progressTask.position = position;
			holder.progressTask.holder = holder;

			holder.imageBadge.setOnClickListener(holder.profileClickListener);
			holder.fileLayout.setOnClickListener(holder.voiceClickListener);
			holder.fileDivider.setOnClickListener(holder.videoClickListener);

			holder.fileLayout.setOnLongClickListener(holder.progressTask);

		}
		// 对方消息
		else {
			// Uses the same rules as the own side (time header, avatar, content types, duration
			// and width) but with the other-side views, and takes the avatar from the session
			// friend.
			holder.position = 1;
			holder.imageLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);

			holder.voiceDivider.setVisibility(View.GONE);
			holder.sendProgress.setVisibility(View.GONE);

			String nickname = userSession.getUser().getPersonalInfo().getNickname();

			if (TextUtils.isEmpty(nickname)) {
				context.getResources().getString(R.string.user_unknown);
			}
			// 从本地获取头像
			if (TextUtils.isEmpty(userSession.getUser().getPersonalInfo().getAvatar())) {
				switch (userSession.getUser().getPersonalInfo().getSex()) {
				case 2:
					imageLoader.display(holder.avatarImage, "drawable://" + R.drawable.img_woman);
					break;
				default:
					imageLoader.display(holder.avatarImage, "drawable://" + R.drawable.img_man);
					break;
				}
			} else {
				try {
					String url = "https://files.example:8999/"
							+ userSession.getUser().getPersonalInfo().getAvatar();
					String base64 = new String("ssid:" + app.user.getUserInfo().getSsid());
					String auth = "Basic " + Base64Util.encode(base64.getBytes());
					imageLoader.display(holder.avatarImage, url, auth);
				} catch (Exception e) {
				}
			}

			switch (c.getContentType()) {
			case 0:

				holder.voiceDurationText.setVisibility(View.VISIBLE);
				holder.voiceIcon.setVisibility(View.GONE);
				holder.thumbView.setVisibility(View.GONE);
				holder.thumbProgress.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);

				holder.voiceDurationText.setText(c.getContent());

				break;
			case 1:

				holder.voiceDurationText.setVisibility(View.GONE);
				holder.voiceIcon.setVisibility(View.VISIBLE);
				holder.thumbView.setVisibility(View.GONE);
				holder.thumbProgress.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);

				try {
					String base64 = new String("ssid:" + app.user.getUserInfo().getSsid());
					String auth = "Basic " + Base64Util.encode(base64.getBytes());
					if (c.getContent().contains("/PhotoTemp/")) {
						imageLoader.display(holder.voiceIcon, "file://" + c.getContent());
					} else {
						imageLoader.display(holder.voiceIcon, "https://files.example:8999/" + c.getContent(),
								auth);
					}
				} catch (Exception e) {
				}
				break;
			case 2:

				holder.voiceDurationText.setVisibility(View.GONE);
				holder.voiceIcon.setVisibility(View.GONE);

				if (c.getContent().contains("/TapeCache/")) {
					voicePath = c.getContent();
				} else {
					voicePath = voiceDir + c.getContent() + ".amr";
				}

				try {
					// 本地有该语音文件
					if (new File(voicePath).exists()) {
						holder.mediaPlayer = new MediaPlayer();
						holder.mediaPlayer.setDataSource(voicePath);
						holder.mediaPlayer.prepare();
						// Same duration rule as the own side: under 1 s shows 1, over 10000000 ms
						// shows 0, otherwise whole seconds.
						if (holder.mediaPlayer.getDuration() < 1000) {
							holder.timeText.setTag(1);
						} else if (holder.mediaPlayer.getDuration() > 10000000) {
							holder.timeText.setTag(0);
						} else {
							holder.timeText.setTag(holder.mediaPlayer.getDuration() / 1000);
						}
						holder.timeText.setText(holder.timeText.getTag() + " ''");
						// 动态加载语音宽度
						voiceLayoutParams = (LinearLayout.LayoutParams) holder.separator.getLayoutParams();
						voiceLayoutParams.width = (((Integer) holder.timeText.getTag() < 10)) ? ((Integer) holder.timeText
								.getTag() * maxVoiceWidth / 10) : maxVoiceWidth;
						holder.separator.setLayoutParams(voiceLayoutParams);
						holder.mediaPlayer.reset();
						holder.mediaPlayer.release();
					} else {
						holder.separator.setVisibility(View.GONE);
						holder.timeText.setVisibility(View.GONE);
						downloadVoice(c.getContent());
					}
				} catch (Exception e) {
					Log.e("TAG", "聊天adapter语音发生异常：" + e);
					e.printStackTrace();
				}

				// As on the own side, this turns timeText visible again even after a missing file
				// hid it.
				if (!c.isPlayingState()) {
					holder.thumbView.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.VISIBLE);
					holder.thumbProgress.setVisibility(View.GONE);
				} else {
					holder.thumbView.setVisibility(View.GONE);
					holder.timeText.setVisibility(View.VISIBLE);
					holder.thumbProgress.setVisibility(View.VISIBLE);
				}

				break;
			default:

			}
			// Points the other-side listeners at the current position and holder before they are
			// attached to the row's views.
			holder.videoTask.position = position;
			holder.videoTask.holder = holder;
			holder.imageClickListener.position = position;
			holder.imageClickListener.holder = holder;
			holder.fileClickListener.position = position;
			holder.shareClickListener.position = position;
			holder.shareClickListener.holder = holder;
			holder.badgeImage.setOnClickListener(holder.videoTask);
			holder.voiceLayout.setOnClickListener(holder.imageClickListener);
			holder.voiceDivider.setOnClickListener(holder.fileClickListener);
			holder.voiceLayout.setOnLongClickListener(holder.shareClickListener);
		}
		return convertView;
	}

}
