/*
 * Shows a list of DynamicComment items as rows with the author's nickname and the comment text,
 * and makes the nickname clickable through CommentAuthorClickListener. Each inflated row gets a
 * ProfileViewHolder holding its two text views and one listener. On every bind that listener's
 * position is rewritten to the comment now shown, so the same objects serve whichever row the view
 * displays.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;

import java.util.List;

public class ProfileListAdapter extends BaseAdapter
{

	List items;
	Context context;

	public ProfileListAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh; every
	 * element must be a DynamicComment.
	 */
	public void setItems(List items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater mInflater = LayoutInflater.from(context);
		ProfileViewHolder holder;

		if (convertView == null)
		{
			holder = new ProfileViewHolder(this);
			convertView = mInflater.inflate(
					R.layout.activity_dynamic_info_bottom_unit_item, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_info_bottom_unit_item_name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_info_bottom_unit_item_content);
			holder.clickListener = new CommentAuthorClickListener(this,
					position);
			convertView.setTag(holder);
		} else
		{
			holder = (ProfileViewHolder) convertView.getTag();
		}
		// Repoints the reused listener; without it a recycled row would open the author of the
		// comment it first showed.
		holder.clickListener.position = position;
		DynamicComment comment = (DynamicComment) items.get(position);
		User user = comment.getUser();
		DynamicCommentInfo commentInfo = comment.getDynamicCommentInfo();
		PersonalInfo personalInfo = null;
		if (user != null)
		{
			personalInfo = user
					.getPersonalInfo();
		}
		if (personalInfo == null)
		{
			holder.nameView.setText(context.getResources().getString(
					R.string.person_no_name));
		} else
		{
			holder.nameView.setText(personalInfo.getNickname());
		}
		String content = "";
		// Null and empty content both show an empty string, clearing text left on a recycled row.
		if ((content = commentInfo.getContent()) != null
				&& !TextUtils.isEmpty(content))
		{
			holder.contentView.setText(content);
		} else
		{
			holder.contentView.setText("");
		}
		// The name click is attached only while DynamicFragment.isUploading is false.
		if (!DynamicFragment.isUploading)
		{
			holder.nameView.setOnClickListener(holder.clickListener);
		}
		return convertView;
	}
}
