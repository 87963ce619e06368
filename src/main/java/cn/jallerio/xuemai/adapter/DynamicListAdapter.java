/*
 * Binds a list of Dynamic posts to feed rows. getView inflates a row only when no recycled view is
 * offered, caches its child views and listener objects in a DynamicViewHolder kept as the view's
 * tag, then refills everything for the requested position: author name and avatar, visibility
 * text, body text, picture grid, the footer for the post's state, comment rows and praise names.
 * Because holders are reused across positions, each bind rewrites the listeners' position and
 * holder fields before attaching them. Image loading goes through the BitmapUtils the caller
 * supplies, and the signed-in user held by BaseApp decides header visibility and the liked look.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.NameLinkHelper;
import cn.jallerio.xuemai.util.OnNameClickListener;
import cn.jallerio.xuemai.util.StringJoinUtil;
import cn.jallerio.xuemai.view.NoScrollGridView;
import cn.jallerio.xuemai.view.showpicture.LookPhotoActivity;

import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter
{

	Context context;
	/**
	 * May be null; getCount and getItem treat null as an empty list, but getView and copyContent
	 * index it directly.
	 */
	ArrayList<Dynamic> dataList;
	BaseApp app;
	private BitmapUtils bitmapUtils;
	/**
	 * One instance shared by every row; it is handed to NameLinkHelper when praise names are
	 * rendered as links.
	 */
	private OnNameClickListener photoListener = new AvatarClickListener(this);

	/**
	 * The list is stored as given, unchecked, so later changes the caller makes to it show up on
	 * the next rebind.
	 */
	public DynamicListAdapter(Context context, ArrayList list,
			BitmapUtils bitmapUtils)
	{
		this.context = context;
		this.dataList = list;
		this.app = BaseApp.getInstance();
		this.bitmapUtils = bitmapUtils;

	}

	/**
	 * Copies the post's text to the clipboard and shows a success toast; an empty or null text
	 * does nothing and shows no toast.
	 */
	public void copyContent(int position)
	{
		Dynamic d = dataList.get(position);
		if (!TextUtils.isEmpty(d.getDynamicInfo().getContent()))
		{
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(d.getDynamicInfo().getContent());
			CustomToast.showCustomToast(context,
					context.getResources().getString(R.string.copy_success));
		}
	}

	/**
	 * position is sent under the extra "TAG", and a fixed 1 under "tag". photos must really be
	 * Serializable, or the cast throws ClassCastException; the ArrayList built in getView
	 * qualifies.
	 */
	protected void openPhotoViewer(int position, List photos,
			boolean isFromDynamic)
	{
		Intent intent = new Intent(context, LookPhotoActivity.class);
		intent.putExtra("Photos", (Serializable) photos);
		intent.putExtra("TAG", position);
		intent.putExtra("tag", 1);
		intent.putExtra("IsFromDynamic", isFromDynamic);
		context.startActivity(intent);
	}

	/**
	 * Replaces the backing list and asks the attached view to rebind all visible rows.
	 */
	public void setData(ArrayList list)
	{
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are row positions, so they are not stable across setData calls.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		DynamicViewHolder holder;
		// Finding child views and building listeners happens only for a freshly inflated row;
		// recycled rows reuse the holder stored in the tag.
		if (convertView == null)
		{
			holder = new DynamicViewHolder(this);
			convertView = inflater.inflate(R.layout.xm_dynamic_item,
					null);
			holder.headerLayout = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_item_header_rlayout);
			holder.moreText = (TextView) convertView.findViewById(R.id.dynamic_item_header_more_text);
			holder.bottomLine = convertView
					.findViewById(R.id.dynamic_item_content_bottom_line_view);
			holder.likeIcon = (ImageView) convertView
					.findViewById(R.id.dynamic_item_footer_like_icon);

			holder.container = (LinearLayout) convertView
					.findViewById(R.id.activity_dynamic_root);

			// 发布者头像
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.dynamic_item_header_avatar);
			// 发布者昵称
			holder.nameText = (TextView) convertView
					.findViewById(R.id.dynamic_item_header_rname_text);
			// 时间显示
			holder.timeText = (TextView) convertView
					.findViewById(R.id.dynamic_item_header_time_text);
			// 图片网格
			holder.imageGrid = (NoScrollGridView) convertView
					.findViewById(R.id.dynamic_item_content_image_gridview);
			// 文本内容
			holder.contentText = (TextView) convertView
					.findViewById(R.id.dynamic_item_content_text);
			// 点赞显示
			holder.likeLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_footer_like_layout);
			holder.likeCount = (TextView) convertView
					.findViewById(R.id.dynamic_item_footer_like_count);
			// 评论
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_footer_comment_layout);
			// 转发
			holder.shareLayout = (LinearLayout) convertView
					.findViewById(R.id.rl_dynamic_share_display);
			holder.shareText = (TextView) convertView
					.findViewById(R.id.dynamic_item_footer_comment_count);
			// 分割线
			holder.divider = convertView
					.findViewById(R.id.dynamic_item_content_bottom_linear);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.dynamic_item_footer_applaud_text_count);

			holder.footerLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_footer_bottom_layout);
			holder.moreIcon = (ImageView) convertView
					.findViewById(R.id.dynamic_item_footer_more_icon);
			holder.actionLayout = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_footer_applaud_layout);

			// The position given here is only the first one; every bind below overwrites it, since
			// a recycled row can show any entry.
			holder.showDialogListener = new ShowDialogClickListener(this, position, holder);


			holder.fragmentDetailListener = new FragmentDetailClickListener(this, position, holder);
			holder.likeListener = new LikeClickListener(this, position, holder);
			holder.detailListener = new DetailClickListener(this, position, holder);
			holder.actionListener = new ActionClickListener(this, position, holder);
			holder.userClickListener = new UserClickListener(this, position, holder);

			holder.imageAdapter = new ProfileListAdapter(context);
			holder.helper = new NameLinkHelper();
			holder.userProfileClickListener = new UserProfileClickListener(this, position, holder);
			holder.userPageClickListener = new UserPageClickListener(this, position, holder);
			holder.contentLongClickListener = new ContentLongClickListener(this, position, holder);
			holder.copyLongClickListener = new CopyLongClickListener(this, position);

			// Storing the holder is what lets the else branch skip all findViewById calls on a
			// recycled view.
			convertView.setTag(holder);
		} else
		{
			holder = (DynamicViewHolder) convertView.getTag();
		}
		Dynamic dynamic = dataList.get(position);
		User user = dynamic.getUser();
		final DynamicInfo dynamicInfo = dynamic.getDynamicInfo();
		final List<DynamicComment> comments = dynamic.getDynamicComments();
		List<User> apInfos = dynamic.getDynamicPraises();

		PersonalInfo pInfo = null;
		if (user != null)
		{
			pInfo = user.getPersonalInfo();
		}

		// First pass at the comment area; the praise block further down can change bottomLine
		// again.
		if (comments == null || comments.size() <= 0)
		{
			holder.bottomLine.setVisibility(View.GONE);
			holder.actionLayout.setVisibility(View.GONE);
		} else
		{
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.actionLayout.setVisibility(View.VISIBLE);
		}

		// A post with no user or no personal info gets the placeholder name and the generic
		// default avatar.
		if (pInfo == null)
		{
			// 用户不存在显示
			holder.nameText.setText(context.getResources().getString(
					R.string.person_no_name));
			// If decoding through BaseApp.readBitmap throws, the same drawable is set as a plain
			// resource instead.
			try
			{
				Bitmap bitmap = BaseApp
						.readBitmap(context, R.drawable.avatar_default);
				holder.avatar.setImageBitmap(bitmap);
			} catch (Exception e)
			{
				holder.avatar.setImageResource(R.drawable.avatar_default);
			}
		} else
		{
			// 设置昵称
			holder.nameText.setText(pInfo.getNickname());

			// With no avatar path, sex 2 picks the female default and any other value picks the
			// male default.
			if (TextUtils.isEmpty(pInfo.getAvatar()))
			{
				// 没有头像，显示默认头像

				switch (pInfo.getSex())
				{
				case 2:
					try
					{
						Bitmap bitmap = BaseApp.readBitmap(
								context, R.drawable.female_avatar_default);
						holder.avatar.setImageBitmap(bitmap);
					} catch (Exception e)
					{
						holder.avatar
								.setImageResource(R.drawable.female_avatar_default);
					}
					break;
				default:
					try
					{
						Bitmap bitmap = BaseApp.readBitmap(
								context, R.drawable.male_avatar_default);
						holder.avatar.setImageBitmap(bitmap);
					} catch (Exception e)
					{
						holder.avatar
								.setImageResource(R.drawable.male_avatar_default);
					}
					break;
				}
			} else
			{
				// 带认证加载网络头像
				try
				{
					// The request header is "Basic " plus Base64 of "ssid:" joined to the
					// signed-in user's session id, and the avatar path is appended to the server
					// base address.
					String auth = "Basic "
							+ Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
					bitmapUtils.display(
							holder.avatar,
							"https://files.example:8999/" + pInfo.getAvatar(),
							auth);

				} catch (Exception e)
				{
				}
			}

		}
		// A non-empty ranges list is joined into one label; null or empty shows the fixed text
		// meaning only the author can see it.
		List ranges = dynamicInfo.getRanges();
		if (ranges!=null && ranges.size()>0) {
			holder.moreText.setText(StringJoinUtil.join(ranges));
		}else {
			holder.moreText.setText("仅自己可见");
		}
		holder.contentText.setText(TextUtils.isEmpty(dynamicInfo.getContent()) ? ""
				: dynamicInfo.getContent());

		// The grid gets a new ImageGridAdapter on every bind, built from this post's pictures and
		// state. The click listener receives its own copy of the picture list.
		if (dynamicInfo.getPictures() != null
				&& dynamicInfo.getPictures().size() > 0)
		{

			ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context,
					(ArrayList) dynamicInfo.getPictures(), dynamicInfo.getState(), bitmapUtils);
			final List photos = new ArrayList();
			photos.addAll(dynamicInfo.getPictures());
			holder.imageGrid.setVisibility(View.VISIBLE);
			holder.imageGrid.setAdapter(imageGridAdapter);
			holder.imageGrid
					.setOnItemClickListener(new OptionItemClickListener(this, dynamicInfo, photos));
		} else
		{
			holder.imageGrid.setVisibility(View.GONE);
		}
		// Post state drives the header time text and footer. State 1 shows the formatted post time
		// with like and comment controls. State 3 shows a fixed label and makes those controls
		// INVISIBLE, so they keep their space. State 2 and any unknown value show the "now" text,
		// hide like and comment, and show the share area.
		switch (dynamicInfo.getState())
		{
		case 2:
			holder.timeText.setText(context.getResources().getString(
					R.string.now));
			holder.divider.setVisibility(View.GONE);
			holder.likeLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareText.setText(context.getResources().getString(
					R.string.no_transmitt));
			holder.headerLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.timeText.setText(context.getResources().getString(
					R.string.had_transmitt));
			holder.divider.setVisibility(View.INVISIBLE);
			holder.likeLayout.setVisibility(View.INVISIBLE);
			holder.commentLayout.setVisibility(View.INVISIBLE);
			holder.shareLayout.setVisibility(View.GONE);
			holder.shareText.setText(context.getResources().getString(
					R.string.delete));
			break;
		case 1:
			// getTime is read as epoch milliseconds, formatted in the device time zone as
			// year-month-day hour:minute:second, then converted by DateUtils for display.
			String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(dynamicInfo.getTime()));
			String time = DateUtils.toDisplayTime(ctime);
			holder.timeText.setText(time);
			holder.divider.setVisibility(View.VISIBLE);
			holder.likeLayout.setVisibility(View.VISIBLE);
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.shareLayout.setVisibility(View.GONE);
			break;
		default:
			holder.timeText.setText(context.getResources().getString(
					R.string.now));
			holder.divider.setVisibility(View.GONE);
			holder.likeLayout.setVisibility(View.GONE);
			holder.commentLayout.setVisibility(View.GONE);
			holder.shareLayout.setVisibility(View.VISIBLE);
			holder.shareText.setText(context.getResources().getString(
					R.string.no_transmitt));
			holder.headerLayout.setVisibility(View.VISIBLE);
			break;
		}
		// Only the author sees the header action area, and only for state 1 or 2 posts; rows by
		// anyone else always hide it. With no personal info the user is just logged.
		if (user != null && user.getPersonalInfo() != null)
		{
			if (user.getPersonalInfo().getUid() == BaseApp.getInstance()
					.user.getPersonalInfo().getUid())
			{// 是否自己发布的
				if (dynamicInfo.getState() == 2
						|| dynamicInfo.getState() == 1)
				{
					holder.headerLayout.setVisibility(View.VISIBLE);
				}
			} else
			{
				holder.headerLayout.setVisibility(View.GONE);
			}
		} else
		{
			Log.e("TAG", String.valueOf(user));
		}

		// Rebinding position and holder here keeps a recycled row's listeners pointing at the
		// entry now shown rather than the one it was inflated for.
		holder.showDialogListener.position=position;
		holder.showDialogListener.holder=holder;
		holder.fragmentDetailListener.position = position;
		holder.fragmentDetailListener.holder = holder;
		

		holder.likeListener.position=position;
		holder.likeListener.holder=holder;
		holder.detailListener.position=position;
		holder.detailListener.holder=holder;
		holder.actionListener.position=position;
		holder.actionListener.holder=holder;
		holder.userProfileClickListener.position=position;
		holder.userProfileClickListener.holder=holder;
		holder.userPageClickListener.position=position;
		holder.userPageClickListener.holder=holder;
		holder.userClickListener.position = position;
		// userClickListener and copyLongClickListener get only a position, since they are attached
		// to comment rows rather than to holder views.
		holder.contentLongClickListener.position = position;
		holder.contentLongClickListener.holder=holder;
		holder.copyLongClickListener.position = position;

		holder.headerLayout.setOnClickListener(holder.showDialogListener);
		holder.container.setOnClickListener(holder.fragmentDetailListener);

		holder.likeLayout.setOnClickListener(holder.likeListener);
		holder.commentLayout.setOnClickListener(holder.detailListener);
		holder.shareLayout.setOnClickListener(holder.actionListener);
		holder.nameText.setOnClickListener(holder.userProfileClickListener);
		holder.avatar.setOnClickListener(holder.userPageClickListener);
		holder.contentText.setOnLongClickListener(holder.contentLongClickListener);

		// The comment and praise area is built only when there is at least one comment or one
		// praise; otherwise divider and footer are hidden.
		if ((comments != null && comments.size() > 0)
				|| (apInfos != null && apInfos.size() > 0))
		{
			holder.divider.setVisibility(View.VISIBLE);
			// Clearing first matters because a recycled row still holds the comment views added
			// for its previous entry.
			holder.actionLayout.removeAllViews();
			for (int i = 0; comments != null && i < comments.size(); i++)
			{
				View view = inflater.inflate(
						R.layout.activity_dynamic_info_bottom_unit_item, null,
						false);
				TextView nameView = (TextView) view
						.findViewById(R.id.tv_info_bottom_unit_item_name);
				TextView contentView2 = (TextView) view
						.findViewById(R.id.tv_info_bottom_unit_item_content);
				// A comment without a user or personal info shows the placeholder name; its text
				// falls back to an empty string.
				User user2 = comments.get(i).getUser();
				DynamicCommentInfo comment = comments.get(i)
						.getDynamicCommentInfo();
				PersonalInfo pInfo2 = null;
				if (user2 != null)
				{
					pInfo2 = user2.getPersonalInfo();
				}
				if (pInfo2 == null)
				{
					nameView.setText(context.getResources().getString(
							R.string.person_no_name));
				} else
				{
					nameView.setText(pInfo2.getNickname());
				}
				String content = comment.getContent();
				if (TextUtils.isEmpty(content))
				{
					content = "";
				}

				contentView2.setText(content);

				// The view's tag holds the comment index, the only thing telling apart rows that
				// share one click listener and one long-click listener.
				view.setTag(i);
				view.setOnClickListener(holder.userClickListener);
				view.setOnLongClickListener(holder.copyLongClickListener);
				holder.actionLayout.addView(view);
			}
			// With praises, the top margin uses the smaller divider spacing and the praise names
			// are shown as links in commentCount. bottomLine appears only when comments exist too,
			// to separate the two parts.
			if (apInfos != null && apInfos.size() > 0)
			{
				holder.commentCount.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.actionLayout
						.getLayoutParams();
				layoutParams
						.setMargins(
								context.getResources().getDimensionPixelOffset(
										R.dimen.activity_layout_padding),
								context.getResources()
										.getDimensionPixelOffset(
												R.dimen.dynamic_point_div_margin_top),
								0,
								context.getResources()
										.getDimensionPixelOffset(
												R.dimen.dynamic_point_div_margin_top));
				holder.actionLayout.setLayoutParams(layoutParams);
				holder.footerLayout.setVisibility(View.VISIBLE);
				holder.helper.setNameLinks(holder.commentCount, apInfos, photoListener);
				if (comments != null && comments.size() > 0)
				{
					holder.bottomLine.setVisibility(View.VISIBLE);
				} else
				{
					holder.bottomLine.setVisibility(View.GONE);
				}

			} else
			{
				holder.commentCount.setVisibility(View.GONE);
				holder.footerLayout.setVisibility(View.GONE);
				// Comments but no praises: the praise footer is hidden and the top margin switches
				// to the other padding dimension.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.actionLayout
						.getLayoutParams();
				layoutParams
						.setMargins(
								context.getResources().getDimensionPixelOffset(
										R.dimen.activity_layout_padding),
								context.getResources()
										.getDimensionPixelOffset(
												R.dimen.activity_layout_halate_padding),
								0,
								context.getResources()
										.getDimensionPixelOffset(
												R.dimen.dynamic_point_div_margin_top));
				holder.actionLayout.setLayoutParams(layoutParams);
				holder.bottomLine.setVisibility(View.GONE);
			}
		} else
		{
			holder.divider.setVisibility(View.GONE);
			holder.footerLayout.setVisibility(View.GONE);
		}

		// The like button shows the liked text and icon only when the signed-in user's uid matches
		// one of the praisers.
		if (apInfos != null && apInfos.size() > 0)
		{
			int count = 0;
			try
			{

				boolean isContain = false;
				// The loop stops at the first match, so duplicate praises from the same user
				// change nothing.
				for (User apInfo : (List<User>) dynamic.getDynamicPraises())
				{
					if (apInfo.getPersonalInfo().getUid() == app.user
							.getPersonalInfo().getUid())
					{
						isContain = true;
						break;
					}
				}
				if (isContain == true)
				{
					holder.likeCount.setText(context.getResources().getString(
							R.string.had_applause));
					holder.likeIcon.setBackgroundResource(R.drawable.footer_icon_transmit_official);
					count = apInfos.size();
				} else
				{
					holder.likeCount.setText(context.getResources().getString(
							R.string.applaud));
					holder.likeIcon.setBackgroundResource(R.drawable.footer_icon_like_official);
				}

			} catch (Exception e)
			{
				// An exception while walking the list, such as a praiser with no personal info,
				// falls back to the not-liked look.
				holder.likeCount.setText(context.getResources().getString(
						R.string.applaud));
				holder.likeIcon.setBackgroundResource(R.drawable.footer_icon_like_official);
			}
		} else
		{
			holder.likeCount.setText(context.getResources().getString(
					R.string.applaud));
			holder.likeIcon.setBackgroundResource(R.drawable.footer_icon_like_official);
		}

		// The returned view is either the new row or the recycled one passed in, now fully
		// rebound.
		return convertView;
	}

}
