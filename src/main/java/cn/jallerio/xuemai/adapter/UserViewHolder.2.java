package cn.jallerio.xuemai.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class UserViewHolder {
	final MessageListAdapter adapter;
	LinearLayout container;
	ImageView avatar;
	TextView title;
	TextView subtitle;
	TextView tagOne;
	TextView tagTwo;
	TextView tagThree;
	UserItemClickListener clickListener;
	ActionClickListener2 info;
	Button button;
	
	UserViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
	}
}
