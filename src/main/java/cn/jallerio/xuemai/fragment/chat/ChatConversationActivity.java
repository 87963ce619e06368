package cn.jallerio.xuemai.fragment.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.ChatAdapter;
import cn.jallerio.xuemai.adapter.IconListAdapter;
import cn.jallerio.xuemai.adapter.MessageAdapter;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.model.ChatMoreItem;
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.BitmapLoader;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.util.Tracker;
import cn.jallerio.xuemai.view.XListView;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity;
import cn.jallerio.xuemai.view.pickpicture.PictureAlbumActivity;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面：单聊（ChatType 1，Friend 或 User）与群聊（ChatType 2，Group）。
 * 文字、图片、语音消息先存入附表（state 3 发送中）再交给服务发送（200）；收到推送（201）后重新读取并标记已读（203）。
 * Extras: ChatType, Friend / User, Group, Record, FromChat.
 */
public class ChatConversationActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, PickPictureActivity.OnPickPictureCompleteListener {

	/** 当前打开的聊天界面（个人资料页打开新的聊天前先关闭它） */
	public static ChatConversationActivity activeInstance;
	/** 本次录音开始时间，-1 表示未在录音 */
	static long recordStartTime = -1;
	/** 上次录音结束时间 */
	static long recordEndTime;

	/**
	 * Grid positions index into this array, so the adapter and the insert must use the same array.
	 */
	private static final String[] EMOJIS = { "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03",
			"\uD83D\uDE04", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C",
			"\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D",
			"\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F",
			"\u2764", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDCAA", "\u2600", "\uD83C\uDF19" };

	Context activityContext;
	BaseApp app;
	/** 1 单聊，2 群聊 */
	public int chatType;
	Friend friend;
	Group group;
	/** 已读取的消息条数 / 上次读取前的条数 */
	int pageSize = 25;
	int pageOffset;
	/** 录音相关 */
	boolean canUpdate = true;
	boolean isRecording = true;
	boolean morePanelShown;
	int maxRecordSeconds = 60;
	String voiceFilePath;
	String extraText;
	private Tracker tracker;

	// 界面
	XListView messageList;
	EditText inputEdit;
	View sendButton;
	View extraToggleButton;
	private Button voiceToggleButton;
	View emojiPanel;
	View morePanel;
	Button voiceButton;
	View voicePanel;
	View voiceProgress;
	ImageView voiceIcon;
	TextView voiceHint;
	ImageView voiceStatusIcon;
	TextView recordTimeText;
	PopupWindow popupMenu;
	Dialog dialog;

	// 数据
	List friendMessageList;
	List groupMessageList;
	ChatAdapter friendMessageAdapter;
	MessageAdapter groupMessageAdapter;

	Handler uiHandler;
	Handler uiHandler2 = new ChatConversationHandler(this);
	Runnable timeUpdateTask = new ChatTimerTask(this);
	Runnable recordTimeoutTask = new ChatRecordCountdownTask(this);
	private BroadcastReceiver interactionReceiver = new ChatConversationInteractionReceiver(this);

	/** 图片选择器通过反射取得接收图片的界面 */
	static ChatConversationActivity getInstance() {
		return activeInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the user check. onDestroy clears it only if it still points here, because a
		// newer chat may have replaced it.
		activeInstance = this;
		activityContext = this;
		app = BaseApp.getInstance();
		// uiHandler is set only after both early returns. onDestroy's cleanup is guarded by it, so
		// it skips receivers and EventBus that were never registered.
		if (app.user == null) {
			startActivity(new Intent(activityContext, SplashActivity.class));
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing ChatType means single chat. With no extras at all, friend stays null and
			// the check below closes the screen.
			chatType = bundle.getInt("ChatType", 1);
			friend = (Friend) bundle.getSerializable("Friend");
			// A User extra alone is wrapped in a new Friend.
			if (friend == null && bundle.getSerializable("User") != null) {
				friend = new Friend();
				friend.setUser((User) bundle.getSerializable("User"));
			}
			group = (Group) bundle.getSerializable("Group");
		}
		// Required: chatTitle and objectId dereference these without checks.
		if ((chatType == 2 ? group == null || group.getGroupInfo() == null
				: friend == null || friend.getUser() == null || friend.getUser().getPersonalInfo() == null)) {
			ToastUtils.showToast(activityContext, R.string.alert_exception);
			finish();
			return;
		}
		View root = getLayoutInflater().inflate(R.layout.activity_chat_conversation, null, false);
		setContentView(root);
		uiHandler = new Handler();
		initViews(root);
		initDialogs();
		initMessages();
		EventBus.getDefault().register(this);
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
		// Clears unread before the first read.
		saveConversation();
		reload(pageSize);
	}

	@Override
	protected void onDestroy() {
		if (activeInstance == this) {
			activeInstance = null;
		}
		if (uiHandler != null) {
			cancelPendingTasks();
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
			if (tracker != null) {
				tracker.stopRecording();
				tracker = null;
			}
			Tracker.stop();
			EventBus.getDefault().unregister(this);
			try {
				unregisterReceiver(interactionReceiver);
			} catch (Exception e) {
			}
		}
		uiHandler2 = null;
		super.onDestroy();
	}

	private void initViews(View root) {
		TitleBar titleBar = new TitleBar(root);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(chatTitle());
		titleBar.getTitleView().setOnClickListener(this);
		titleBar.getRightTextView().setVisibility(View.VISIBLE);
		titleBar.getRightTextView().setText(chatType == 1 ? R.string.chat_info : R.string.chat_group_info);
		titleBar.getRightTextView().setOnClickListener(new ChatInfoClickListener(this));

		messageList = (XListView) root.findViewById(R.id.chat_message_list);
		messageList.setPullRefreshEnable(true);
		messageList.setPullLoadEnable(false);
		messageList.setAutoLoadEnable(false);
		messageList.setXListViewListener(this);
		messageList.setRefreshTime(currentTimeString());
		messageList.setOnTouchListener(new ChatTouchListener(this));

		inputEdit = (EditText) root.findViewById(R.id.chat_input_edit);
		inputEdit.addTextChangedListener(new ChatInputWatcher(this));
		inputEdit.setOnClickListener(this);
		sendButton = root.findViewById(R.id.chat_send_button);
		sendButton.setOnClickListener(this);
		extraToggleButton = root.findViewById(R.id.chat_more_button);
		extraToggleButton.setOnClickListener(this);
		voiceToggleButton = (Button) root.findViewById(R.id.chat_voice_toggle);
		voiceToggleButton.setOnClickListener(this);
		root.findViewById(R.id.chat_emoji_button).setOnClickListener(this);
		voiceButton = (Button) root.findViewById(R.id.chat_voice_button);
		voiceButton.setOnTouchListener(new ChatVoiceTouchListener(this));

		GridView emojiGrid = (GridView) root.findViewById(R.id.chat_emoji_panel);
		emojiGrid.setAdapter(new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, EMOJIS));
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Selection start is -1 when there is no cursor, so the emoji then goes at the
				// start.
				int start = Math.max(inputEdit.getSelectionStart(), 0);
				inputEdit.getText().insert(start, EMOJIS[position]);
			}
		});
		emojiPanel = emojiGrid;

		List moreItems = new ArrayList();
		moreItems.add(new ChatMoreItem(R.drawable.btn_picture_unchecked, getString(R.string.chat_more_picture)));
		GridView moreGrid = (GridView) root.findViewById(R.id.chat_more_panel);
		moreGrid.setAdapter(new IconListAdapter(activityContext, moreItems));
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					PictureAlbumActivity.startPickPictureTransaction(activityContext, ChatConversationActivity.class, 9, 0, true);
					PickPictureActivity.setOnPickPictureCompleteListener(ChatConversationActivity.this);
				}
			}
		});
		morePanel = moreGrid;

		voicePanel = root.findViewById(R.id.chat_voice_panel);
		voiceProgress = root.findViewById(R.id.chat_voice_progress);
		voiceIcon = (ImageView) root.findViewById(R.id.chat_voice_icon);
		voiceHint = (TextView) root.findViewById(R.id.chat_voice_hint);
		voiceStatusIcon = (ImageView) root.findViewById(R.id.chat_voice_status);
		recordTimeText = (TextView) root.findViewById(R.id.chat_record_time);
	}

	/** 标题菜单（清空聊天记录）与确认框 */
	private void initDialogs() {
		TextView clearItem = new TextView(activityContext);
		clearItem.setText(R.string.chat_clear_history);
		clearItem.setTextSize(16);
		// 12 dp in pixels, doubled on the sides. At density 2.0 this is 48 px on the sides and 24
		// px above and below.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		clearItem.setPadding(padding * 2, padding, padding * 2, padding);
		clearItem.setBackgroundColor(0xFFFFFFFF);
		clearItem.setOnClickListener(new ChatPopupShowListener(this));
		popupMenu = new PopupWindow(clearItem, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupMenu.setBackgroundDrawable(new ColorDrawable(0));
		popupMenu.setOutsideTouchable(true);

		View confirm = LayoutInflater.from(activityContext).inflate(R.layout.dialog_chat_clear, null);
		confirm.findViewById(R.id.chat_clear_ok).setOnClickListener(new ChatSendClickListener(this, chatType));
		confirm.findViewById(R.id.chat_clear_cancel).setOnClickListener(new ChatPopupDismissListener(this));
		dialog = new Dialog(activityContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(confirm);
	}

	private void initMessages() {
		if (chatType == 1) {
			friendMessageList = new ArrayList();
			friendMessageAdapter = new ChatAdapter(activityContext, friend, friendMessageList);
			messageList.setAdapter(friendMessageAdapter);
		} else {
			groupMessageList = new ArrayList();
			groupMessageAdapter = new MessageAdapter(activityContext, groupMessageList);
			messageList.setAdapter(groupMessageAdapter);
		}
	}

	private String chatTitle() {
		if (chatType == 2) {
			// TextUtils.isEmpty also covers null, so a missing name shows as "".
			return TextUtils.isEmpty(group.getGroupInfo().getName()) ? "" : group.getGroupInfo().getName();
		}
		String nickname = friend.getUser().getPersonalInfo().getNickname();
		String name = friend.getUser().getPersonalInfo().getName();
		// Nickname first, then name, else "".
		return !TextUtils.isEmpty(nickname) ? nickname : (TextUtils.isEmpty(name) ? "" : name);
	}

	/** 对方 uid（单聊）或群 gid（群聊） */
	private int objectId() {
		return chatType == 1 ? friend.getUser().getPersonalInfo().getUid() : group.getGroupInfo().getGid();
	}

	/** 重新读取最近 num 条消息 */
	private void reload(int num) {
		if (chatType == 1) {
			requestNewerMessages(objectId(), num, false);
		} else {
			requestMessages(objectId(), num, false);
		}
	}

	/*************************************************
	 * 服务请求
	 *************************************************/

	/** 单聊消息（123005） */
	final void requestNewerMessages(int uid, int num, boolean isRefresh) {
		NewServiceBroadcaster.sendLocalPrivateChatMessagesQuery(activityContext, uid, num, isRefresh);
	}

	/** 群聊消息（123004） */
	final void requestMessages(int gid, int num, boolean isRefresh) {
		NewServiceBroadcaster.sendLocalGroupChatMessagesQuery(activityContext, gid, num, isRefresh);
	}

	/** 刷新列表并滚动：下拉加载时停在原先第一条，否则到最后一条 */
	final void refreshMessages(boolean isRefresh, int newCount) {
		if (uiHandler != null) {
			uiHandler.post(new ChatScrollTask(this, isRefresh, newCount));
		}
	}

	/** 发送：存入附表（发送中），更新会话记录，交给服务（200） */
	private void sendMessage(int contentType, String content) {
		ChatConversionInfo info = new ChatConversionInfo();
		info.setCcid(-1);
		info.setTime(System.currentTimeMillis());
		// The hash is what later finds this row (sendVoiceMessage). For example, content "hi" at
		// time 1700000000000 hashes the string "200hi1700000000000". The same content in the same
		// millisecond gives the same hash.
		info.setHash(Md5Util.md5(200 + content + info.getTime()));
		info.setState(3);
		info.setObjectType(chatType);
		info.setObjectId(objectId());
		info.setAuthorUid(app.user.getPersonalInfo().getUid());
		info.setContentType(contentType);
		info.setContent(content);
		// Stored before sending, so the message shows as sending even if the service answers late
		// or not at all.
		app.database.insertChatConversionInfoAttach(info);

		ChatConversionRecord record = app.database.findChatConversionRecord(chatType, objectId());
		if (record == null) {
			record = new ChatConversionRecord();
			record.setObjectType(chatType);
			record.setObjectId(objectId());
		}
		// The conversation's record is replaced with the send time, whether or not it existed.
		record.setTime(info.getTime());
		app.database.deleteChatConversionRecord(chatType, objectId());
		app.database.insertChatConversionRecord(record);

		NewServiceBroadcaster.sendChatConversion(activityContext, app.user.getUserInfo().getSsid(), info);
		AppConfig.currentModule = 10002;
		// One more than pageSize, so the message just stored is read along with those already
		// shown.
		reload(pageSize + 1);
	}

	/** 发送失败（200 出错）：按 hash 改写消息状态并重新读取（与发送成功时一样多读一条：这条消息可能还未读进列表） */
	final void sendVoiceMessage(String hash, int state) {
		app.database.updateChatConversionAttachStateByHash(hash, state);
		reload(pageSize + 1);
	}

	/** 会话未读数清零（打开会话和收到消息（201）时） */
	final void saveConversation() {
		ChatConversionRecord record = app.database.findChatConversionRecord(chatType, objectId());
		// Rewritten only when there is something to clear.
		if (record != null && record.getUnread() > 0) {
			record.setUnread(0);
			app.database.deleteChatConversionRecord(chatType, objectId());
			app.database.insertChatConversionRecord(record);
		}
	}

	/*************************************************
	 * 语音
	 *************************************************/

	/** 开始录音并计时 */
	final void startVoiceRecord(String path) throws Exception {
		// path must have a parent directory.
		new File(path).getParentFile().mkdirs();
		// isRecording false marks a cancelled recording. finishVoiceRecord then deletes the file
		// instead of sending it.
		isRecording = true;
		voiceHint.setText(R.string.chat_undo_voice_btn);
		voiceHint.setTextColor(0xFFFFFFFF);
		recordTimeText.setText("");
		tracker = new Tracker();
		tracker.startRecording(path);
		// The first time update runs at once.
		uiHandler.postDelayed(timeUpdateTask, 0);
	}

	/** 结束录音：够 1 秒且未取消则发送，太短则提示 */
	final void finishVoiceRecord() {
		voiceButton.setText(getResources().getString(R.string.chat_voice_down));
		voiceButton.setBackgroundColor(getResources().getColor(R.color.jallerio_blue));
		// -1 means no recording is running, so only the panel is hidden.
		if (recordStartTime == -1) {
			voicePanel.setVisibility(View.GONE);
			return;
		}
		cancelPendingTasks();
		if (tracker != null) {
			tracker.stopRecording();
			tracker = null;
		}
		voiceStatusIcon.clearAnimation();
		recordEndTime = System.currentTimeMillis();
		long duration = recordEndTime - recordStartTime;
		// Reset before sending, so a second call returns early.
		recordStartTime = -1;
		// A cancelled recording, or one under 1000 ms, is deleted. For example, 800 ms shows the
		// "too short" hint for 1 s.
		if (isRecording && duration >= 1000) {
			voicePanel.setVisibility(View.GONE);
			sendMessage(2, voiceFilePath);
		} else {
			new File(voiceFilePath).delete();
			if (isRecording) {
				voiceProgress.setVisibility(View.GONE);
				voiceIcon.setVisibility(View.VISIBLE);
				voiceIcon.setBackgroundResource(R.drawable.bg_say_too_short);
				voiceHint.setText(R.string.record_retry);
				uiHandler.postDelayed(new ChatHideViewTask(this), 1000);
			} else {
				voicePanel.setVisibility(View.GONE);
			}
		}
		isRecording = true;
		// canUpdate stays false until ChatVoiceEnableTask runs 1 s later.
		canUpdate = false;
		uiHandler.postDelayed(new ChatVoiceEnableTask(this), 1000);
	}

	final void cancelPendingTasks() {
		if (uiHandler != null) {
			uiHandler.removeCallbacks(timeUpdateTask);
			uiHandler.removeCallbacks(recordTimeoutTask);
		}
	}

	final String currentTimeString() {
		// Fixed locale and pattern, for example "03-07 14:05".
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/*************************************************
	 * 回调
	 *************************************************/

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.tvTopBarTitle) {
			popupMenu.showAsDropDown(v);
		} else if (id == R.id.chat_send_button) {
			String text = inputEdit.getText().toString();
			// Whitespace-only text is not sent. Text that is sent keeps its surrounding spaces.
			if (text.trim().length() > 0) {
				sendMessage(0, text);
				inputEdit.setText("");
			}
		} else if (id == R.id.chat_voice_toggle) {
			// Switching to voice hides the text input and both panels. Switching back shows the
			// input.
			boolean toVoice = voiceButton.getVisibility() != View.VISIBLE;
			voiceButton.setVisibility(toVoice ? View.VISIBLE : View.GONE);
			inputEdit.setVisibility(toVoice ? View.GONE : View.VISIBLE);
			voiceToggleButton.setText(toVoice ? R.string.chat_mode_text : R.string.chat_mode_voice);
			emojiPanel.setVisibility(View.GONE);
			morePanel.setVisibility(View.GONE);
			morePanelShown = false;
			if (toVoice) {
				app.hideSoftInput(activityContext);
			}
		} else if (id == R.id.chat_emoji_button) {
			emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			morePanel.setVisibility(View.GONE);
			morePanelShown = false;
			voiceButton.setVisibility(View.GONE);
			inputEdit.setVisibility(View.VISIBLE);
			voiceToggleButton.setText(R.string.chat_mode_voice);
			app.hideSoftInput(activityContext);
		} else if (id == R.id.chat_more_button) {
			morePanelShown = !morePanelShown;
			morePanel.setVisibility(morePanelShown ? View.VISIBLE : View.GONE);
			emojiPanel.setVisibility(View.GONE);
			app.hideSoftInput(activityContext);
		} else if (id == R.id.chat_input_edit) {
			emojiPanel.setVisibility(View.GONE);
			morePanel.setVisibility(View.GONE);
			morePanelShown = false;
		}
	}

	/** 下拉：多读 25 条更早的消息 */
	@Override
	public void onRefresh() {
		if (chatType == 1) {
			// isRefresh true makes the scroll keep the earlier first row instead of jumping to the
			// end.
			requestNewerMessages(objectId(), pageSize + 25, true);
		} else {
			requestMessages(objectId(), pageSize + 25, true);
		}
	}

	@Override
	public void onLoadMore() {
	}

	/** 选好图片：压缩到临时目录后逐张发送（上传由服务完成） */
	@Override
	public void onPickComplete(List results) {
		morePanel.setVisibility(View.GONE);
		morePanelShown = false;
		if (results == null) {
			return;
		}
		// A picture that fails shows a toast, and the loop goes on with the rest.
		for (Object path : results) {
			try {
				Bitmap bitmap = BitmapLoader.loadScaledBitmap((String) path);
				// UploadRecordTask uploads local pictures it recognises by "/PhotoTemp/" in the path
				String saved = StorageUtil.getInstance().saveBitmap(StorageUtil.getInstance().getImageDir() + "PhotoTemp/", bitmap,
						100, System.currentTimeMillis() + "Temp.jpg");
				bitmap.recycle();
				if (saved != null) {
					sendMessage(1, saved);
				} else {
					CustomToast.showCustomToast(activityContext, "图片资源异常");
				}
			} catch (Exception e) {
				CustomToast.showCustomToast(activityContext, "图片资源异常");
			}
		}
	}

	/** 失败消息的选项（WindowDeleteOrReSetActivity）：3 重新发送，4 删除 */
	public void onEventMainThread(IndexedCount count) {
		int position = count.getIndex();
		// A negative index is ignored, as are counts other than 3 and 4.
		if (position < 0) {
			return;
		}
		if (count.getCount() == 3) {
			if (chatType == 1) {
				friendMessageAdapter.resendMessage(position);
			} else {
				groupMessageAdapter.resendMessage(position);
			}
		} else if (count.getCount() == 4) {
			if (chatType == 1) {
				friendMessageAdapter.deleteMessage(position);
			} else {
				groupMessageAdapter.deleteMessage(position);
			}
		}
	}
}
