/*
 * Option window opened through start with a view type, a position and whether the item is the
 * user's own. The first button always copies. The second button, recall, shows only for the user's
 * own chat messages; otherwise it and its divider are hidden. onClick routes the choice by view
 * type, and the window closes after any click.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.adapter.ChatAdapter;
import cn.jallerio.xuemai.adapter.MessageAdapter;
import cn.jallerio.xuemai.fragment.chat.ChatConversationActivity;
import cn.jallerio.xuemai.model.IndexedCount;
import de.greenrobot.event.EventBus;

/**
 * 长按文字后的选项窗口：复制（自己发出的聊天消息另有“撤回”）。
 * viewPosition: 1 chat message (position in the chat adapter; isSelf adds recall),
 * 2 feed content (EventBus IndexedCount 7), 4 dynamic detail content (result OK),
 * 5 dynamic detail comment (result OK with "pos"), 6 feed comment (EventBus IndexedCount 8).
 */
public class TextContentCopyActivity extends Activity implements View.OnClickListener {

	private int viewPosition;
	private int position;
	private TextView firstButton;
	private TextView secondButton;
	private View divider;

	public static void start(Context context, int viewPosition, int position, boolean isSelf) {
		Intent intent = new Intent(context, TextContentCopyActivity.class);
		intent.putExtra("viewPosition", viewPosition);
		intent.putExtra("position", position);
		intent.putExtra("isSelf", isSelf);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_delete_or_reset);
		firstButton = (TextView) findViewById(R.id.first_item);
		secondButton = (TextView) findViewById(R.id.second_item);
		divider = findViewById(R.id.divider);
		viewPosition = getIntent().getIntExtra("viewPosition", 0);
		position = getIntent().getIntExtra("position", 0);
		firstButton.setText(R.string.chat_copy);
		if (viewPosition == 1 && getIntent().getBooleanExtra("isSelf", false)) {
			secondButton.setText(R.string.chat_recall);
			secondButton.setOnClickListener(this);
		} else {
			secondButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		firstButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the first item can only be the recall button.
		boolean copy = v.getId() == R.id.first_item;
		switch (viewPosition) {
		case 1:
			ChatConversationActivity chat = ChatConversationActivity.activeInstance;
			// In a chat of type 2 the action goes to MessageAdapter.instance; otherwise it goes to
			// ChatAdapter.current if that is set. If neither applies, the click just closes the
			// window.
			if (chat != null && chat.chatType == 2) {
				if (copy) {
					MessageAdapter.instance.copyMessage(position);
				} else {
					MessageAdapter.instance.recallMessage(position);
				}
			} else if (ChatAdapter.current != null) {
				if (copy) {
					ChatAdapter.current.copyMessage(position);
				} else {
					ChatAdapter.current.recallMessage(position);
				}
			}
			break;
		case 2:
		case 6:
			// Type 2 posts 7 and type 6 posts 8, with the position both in the constructor and as
			// index. Copy and recall are not told apart here, because these types show only the
			// copy button.
			IndexedCount message = new IndexedCount(viewPosition == 2 ? 7 : 8, position);
			message.setIndex(position);
			EventBus.getDefault().post(message);
			break;
		case 4:
		case 5:
			// Types 4 and 5 return RESULT_OK with the position under "pos". Any other type just
			// closes.
			Intent data = new Intent();
			data.putExtra("pos", position);
			setResult(RESULT_OK, data);
			break;
		}
		finish();
	}
}
