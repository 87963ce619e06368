package cn.jallerio.xuemai.adapter;

import android.widget.TextView;

class ProfileViewHolder
{

	TextView nameView;
	TextView contentView;

	ProfileClickListener2 clickListener;

	final ProfileListAdapter adapter;

	ProfileViewHolder(ProfileListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
