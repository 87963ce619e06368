/*
 * Holds cached row views for two different adapters, so each adapter uses only its own group of
 * fields.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row holder of UserAdapter (people lists) and of MessageListAdapter (friend requests).
 */
class UserViewHolder {
	  // UserAdapter (item_message_group)
	  TextView nameView;
	  TextView textView1;
	  TextView textView2;
	  ImageView avatarView;
	  TextView textView3;

	  // MessageListAdapter (item_message_list)
	  LinearLayout container;
	  ImageView avatar;
	  TextView title;
	  TextView subtitle;
	  TextView tagOne;
	  TextView tagTwo;
	  TextView tagThree;
	  /**
	   * Listener objects kept with the row so the row can keep using the same instances.
	   */
	  UserItemClickListener clickListener;
	  FriendRequestAcceptClickListener info;
	  Button button;

	  /**
	   * Typed as BaseAdapter so either constructor can store its owning adapter.
	   */
	  final BaseAdapter adapter;

	  UserViewHolder(UserAdapter adapter){
		  this.adapter = adapter;
	  }

	  UserViewHolder(MessageListAdapter adapter) {
		  this.adapter = adapter;
	  }

}
