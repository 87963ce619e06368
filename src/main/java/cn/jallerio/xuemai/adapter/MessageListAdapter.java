/*
 * Renders friend-request entries, each a FriendRequestWithUser, as rows with an avatar, a display
 * name, a status line or accept button, and up to three identity tags. The constructor builds its
 * own BitmapUtils over the app image cache, with loading and failure placeholders. getView
 * inflates a row once and caches its views plus two click listeners in a UserViewHolder stored as
 * the view tag. On each bind it resets every piece of row state, then points both listeners at the
 * current position, so clicks on recycled rows act on the right item.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.FriendRequestWithUser;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	Context context;
	BaseApp app;
	/**
	 * Replaced by the constructor argument, which may be null; getCount then reports 0 rows.
	 */
	List items = new ArrayList();
	private BitmapUtils imageLoader;

	public MessageListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		app = BaseApp.getInstance();
		imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		imageLoader.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		// RGB_565 stores each pixel in 16 bits without alpha, which halves bitmap memory compared
		// with ARGB_8888.
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		UserViewHolder holder = null;
		if (convertView == null) {
			holder = new UserViewHolder(this);
			convertView = inflater.inflate(R.layout.item_message_list, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.message_list_item_avatar);
			holder.title = (TextView) convertView
					.findViewById(R.id.message_list_item_title);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.message_list_item_subtitle);
			holder.button = (Button) convertView
					.findViewById(R.id.message_list_item_button);
			holder.tagOne = (TextView) convertView
					.findViewById(R.id.message_list_item_tag_one);
			holder.tagTwo = (TextView) convertView
					.findViewById(R.id.message_list_item_tag_two);
			holder.tagThree = (TextView) convertView
					.findViewById(R.id.message_list_item_tag_three);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.message_list_item_container);
			// The listeners are created only when the row is first inflated. Their position and
			// holder are overwritten on every bind further down.
			holder.info = new FriendRequestAcceptClickListener(this, position,
					holder);
			holder.clickListener = new UserItemClickListener(this, position,
					holder);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		if (items != null && items.size() > 0) {
			FriendRequestWithUser item = (FriendRequestWithUser) items.get(position);
			FriendRequest info = item.getFriendRequestInfo();
			User owner = item.getUser();
			// A user without personal info gets the default placeholder avatar and the
			// unknown-user title, with subtitle, button and tags hidden.
			if (owner.getPersonalInfo() == null) {
				try {
					// readBitmap is tried first; on any exception the same drawable is set by
					// resource id instead.
					Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.img_loding_tetragonum_default);
					holder.avatar.setImageBitmap(bitmap);
				} catch (Exception ex) {
					holder.avatar.setImageResource(R.drawable.img_loding_tetragonum_default);
				}
				holder.tagOne.setVisibility(View.GONE);
				holder.tagTwo.setVisibility(View.GONE);
				holder.tagThree.setVisibility(View.GONE);
				holder.title.setText(context.getResources().getString(R.string.user_unknown));
				holder.subtitle.setVisibility(View.GONE);
				holder.button.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(owner.getPersonalInfo().getAvatar())) {
					// With no avatar path, sex value 2 selects the woman image, and every other
					// value selects the man image.
					switch (owner.getPersonalInfo().getSex()) {
					case 2:
						try {
							Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.img_woman);
							holder.avatar.setImageBitmap(bitmap);
						} catch (Exception ex) {
							holder.avatar.setImageResource(R.drawable.img_woman);
						}
						break;
					default:
						try {
							Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.img_man);
							holder.avatar.setImageBitmap(bitmap);
						} catch (Exception ex) {
							holder.avatar.setImageResource(R.drawable.img_man);
						}
						break;
					}
				} else {
					try {
						// Avatar paths are relative to the file server, and the request carries a
						// Basic header of "ssid:" plus the current ssid in Base64. Any exception
						// is swallowed, so the avatar view keeps whatever it showed before.
						final String loginCredentials = "ssid"
								+ ":"
								+ app.user.getUserInfo()
										.getSsid();
						final String credentialsEncoded = "Basic "
								+ Base64Util.encode(loginCredentials.getBytes());
						final String pathToBackground = "https://files.example:8999/"
								+ owner.getPersonalInfo().getAvatar();
						imageLoader.display(holder.avatar, pathToBackground,
								credentialsEncoded);
					} catch (Exception e) {
					}
				}
				String nickname = owner.getPersonalInfo().getNickname();
				String name = owner.getPersonalInfo().getName();

				// The title falls back from nickname to real name to the unknown-user string. For
				// example, an empty nickname with a non-empty name shows the name.
				String user = "";
				if (TextUtils.isEmpty(nickname)) {
					if (TextUtils.isEmpty(name)) {
						user = context.getResources().getString(R.string.user_unknown);
					} else {
						user = name;
					}
				} else {
					user = nickname;
				}
				holder.title.setText(user);
				// The defaults are button hidden and subtitle shown; only an incoming pending
				// request reverses them below.
				holder.button.setVisibility(View.GONE);
				holder.subtitle.setVisibility(View.VISIBLE);
				// Direction 0 maps states 0, 1 and 2 to the sent pending, accepted and rejected
				// texts. Direction 1 maps state 0 to the accept button, and states 1 and 2 to the
				// received accepted and expired texts. Other values set no text, so the subtitle
				// keeps its previous content.
				switch (info.getDirection()) {
				case 0:
					switch (info.getState()) {
					case 0:
						holder.subtitle.setText(context.getResources()
								.getString(R.string.friend_request_sent_pending));
						break;
					case 1:
						holder.subtitle.setText(context.getResources()
								.getString(R.string.friend_request_sent_accepted));
						break;
					case 2:
						holder.subtitle.setText(context.getResources()
								.getString(R.string.friend_request_sent_rejected));
						break;
					}
					break;
				case 1:
					switch (info.getState()) {
					case 0:
						holder.subtitle.setVisibility(View.GONE);
						holder.button.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.subtitle.setText(context.getResources()
								.getString(R.string.friend_request_received_accepted));
						break;
					case 2:
						holder.subtitle.setText(context.getResources()
								.getString(R.string.friend_request_received_expired));
						break;
					}
					break;
				default:
					break;
				}
				// All tags are hidden first because the row may be recycled. Then each identity
				// value 1, 2 or 4 reveals one tag, and other values are ignored. For example,
				// identities [1, 4] show the first and third tags.
				holder.tagOne.setVisibility(View.GONE);
				holder.tagTwo.setVisibility(View.GONE);
				holder.tagThree.setVisibility(View.GONE);
				List tags = owner.getPersonalInfo().getIdentitys();
				if (tags != null && tags.size() > 0) {
					for (Object tag : tags) {
						// Each element is cast to Integer, so the identity list must hold only
						// Integers.
						switch ((Integer) tag) {
						case 1:
							holder.tagOne.setVisibility(View.VISIBLE);
							break;
						case 2:
							holder.tagTwo.setVisibility(View.VISIBLE);
							break;
						case 4:
							holder.tagThree.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}
			}
			// Rebinding here ties a recycled row's button and container clicks to this position
			// and holder, rather than to the row they were created for.
			holder.info.position = position;
			holder.info.holder = holder;
			holder.button.setOnClickListener(holder.info);
			holder.clickListener.position = position;
			holder.clickListener.holder = holder;
			holder.container.setOnClickListener(holder.clickListener);
		}
		return convertView;
	}
}
