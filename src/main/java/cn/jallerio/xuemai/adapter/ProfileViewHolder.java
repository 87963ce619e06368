/*
 * Caches a comment row's name and content views and its author click listener for
 * ProfileListAdapter.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.TextView;

class ProfileViewHolder
{

	TextView nameView;
	TextView contentView;

	CommentAuthorClickListener clickListener;

	final ProfileListAdapter adapter;

	ProfileViewHolder(ProfileListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
