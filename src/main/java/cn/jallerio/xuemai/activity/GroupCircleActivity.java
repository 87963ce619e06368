/*
 * Lists the groups the user belongs to and opens a group chat when one is tapped. onCreate
 * registers the interaction receiver and asks for the locally stored list, which is answered by
 * -830. When an ssid extra is present, it also asks the server to sync, which is answered by 830.
 * An 830 reply only triggers a fresh local query, so the rows shown come from the local result.
 */
package cn.jallerio.xuemai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.chat.ChatConversationActivity;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的圈子”（聊天标签右上角菜单）：用户所在的群组。extra "ssid" 用来向服务器同步群组列表（830），
 * 然后显示本地的列表（-830）；点一个群组进入群聊。
 */
public class GroupCircleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String ssid;
	/**
	 * groups and names are parallel lists: names.get(i) is the label for groups.get(i), which
	 * keeps list positions valid in onItemClick.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private List<String> names = new ArrayList<String>();
	/**
	 * The adapter wraps the names list itself, so showGroups edits that list in place and calls
	 * notifyDataSetChanged rather than replacing it.
	 */
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private TextView emptyText;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// Each handled reply cancels its task by hash; other codes are left untouched.
			switch (message.getCode()) {
			case 830:
				TaskManager.getInstance().cancelTask(message.getHash());
				// After the server sync, the refreshed list is read back from local storage.
				NewServiceBroadcaster.sendLocalGroupListQuery(mContext);
				break;
			case -830:
				TaskManager.getInstance().cancelTask(message.getHash());
				// Only a successful reply whose data is a List updates the screen; a failed query
				// keeps the current rows.
				if (message.getErr() == -1 && message.getData() instanceof List) {
					showGroups((List) message.getData());
				}
				break;
			}
		}
	};

	private void showGroups(List list) {
		groups.clear();
		names.clear();
		for (Object item : list) {
			Group group = (Group) item;
			groups.add(group);
			// A group without info still gets a row with an empty label, so positions stay aligned
			// with groups.
			names.add(group.getGroupInfo() == null ? "" : group.getGroupInfo().getName());
		}
		adapter.notifyDataSetChanged();
		// The empty hint is shown only when the result had no groups.
		emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ChatConversationActivity.class);
		Bundle bundle = new Bundle();
		// ChatType 2 together with the Group extra opens the conversation for that group.
		bundle.putInt("ChatType", 2);
		bundle.putSerializable("Group", groups.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_group_circle, null, false);
		setContentView(view);
		TitleBar titleBar = new TitleBar(view);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.group_circle_title);

		listView = (ListView) findViewById(R.id.lvGroupCircle);
		emptyText = (TextView) findViewById(R.id.tvGroupCircleEmpty);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		ssid = getIntent().getStringExtra("ssid");
		// Registered before the queries are sent, so their replies are not missed.
		NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
		NewServiceBroadcaster.sendLocalGroupListQuery(mContext);
		// Without an ssid, only the local list is shown.
		if (ssid != null) {
			NewServiceBroadcaster.sendGroupListRequest(mContext, ssid);
		}
	}

	@Override
	protected void onDestroy() {
		// Errors from unregistering are swallowed, so finishing the screen does not crash.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
