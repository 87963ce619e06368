/*
 * Feeds a list view with contact rows built from a list of User objects, recycling row views
 * through a ContactViewHolder kept as each view's tag. Per-role totals are counted at construction
 * and again on each notifyDataSetChanged. getView prints those totals in a section header on the
 * first row of each run of users that share the same current role, so the list is expected to
 * arrive grouped by role. Each row also gets an avatar, tags for every role the user holds, and a
 * display name.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	
	private Context context;
	private BaseApp app;
	private BitmapUtils bitmapUtils;
	/**
	 * Raw list whose elements are cast to User wherever they are read.
	 */
	private List items = null;
	/**
	 * Totals refreshed by countRoles and shown in the section headers.
	 */
	private int parentCount = 0;
	private int studentCount = 0;
	private int teacherCount = 0;
	
	public ContactListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		
		this.app = BaseApp.getInstance();
		
		// Remote avatars are cached under the app's image cache directory. RGB_565 stores 2 bytes
		// per pixel instead of ARGB_8888's 4.
		this.bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_user_parent);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default);
		this.bitmapUtils.configDefaultBitmapConfig(Config.RGB_565);
		
		// Totals must be ready before the first getView call.
		countRoles();
	}
	
	// role codes: 1 parent, 2 teacher, 4 student
	private void countRoles() {
		// Reset first so that repeated calls from notifyDataSetChanged do not add to old totals.
		parentCount = 0;
		teacherCount = 0;
		studentCount = 0;
		
		if (items == null)
			return;
		
		for (int position = 0; position < items.size(); position++) {
			// Users without personal info, and role codes other than 1, 2 and 4, are counted
			// nowhere. For example, current roles 1, 1, 4, 3 give parentCount 2, studentCount 1
			// and teacherCount 0.
			if (((User) items.get(position)).getPersonalInfo() == null)
				continue;
			if (((User) items.get(position)).getPersonalInfo().getNowIdentity() == 1)
				++parentCount;
			else if (((User) items.get(position)).getPersonalInfo().getNowIdentity() == 2)
				++teacherCount;
			else if (((User) items.get(position)).getPersonalInfo().getNowIdentity() == 4)
				++studentCount;
		}
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int location) {
		// An out-of-range location throws from the list itself.
		return items != null ? items.get(location) : null;
	}
	
	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return id;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ContactViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		if (view == null) {
			holder = new ContactViewHolder(this);
			// Inflating with a null parent means the row root's layout params from the XML are not
			// applied.
			view = inflater.inflate(R.layout.item_contact, null);
			holder.sectionHeader = (TextView) view.findViewById(R.id.section_header);
			holder.avatar = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.name);
			
			holder.parentTag = (TextView) view.findViewById(R.id.tag_one);
			holder.teacherTag = (TextView) view.findViewById(R.id.tag_two);
			holder.studentTag = (TextView) view.findViewById(R.id.tag_three);
			
			view.setTag(holder);
		} else {
			holder = (ContactViewHolder) view.getTag();
		}
		
		// items is non-null here, because getCount returns 0 for a null list and no rows are
		// requested.
		User user = (User) items.get(position);
		
		// Without personal info the row shows the parent icon, hides all tags, and later falls
		// back to the default name string.
		if (user.getPersonalInfo() == null) {
			try {
				// If decoding through readBitmap throws, the resource is set directly instead.
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_user_parent);
				holder.avatar.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.avatar.setImageResource(R.drawable.icon_user_parent);
			}
			holder.parentTag.setVisibility(View.GONE);
			holder.teacherTag.setVisibility(View.GONE);
			holder.studentTag.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(user.getPersonalInfo().getAvatar())) {
				// Sex code 2 picks the female icon; any other value picks the male icon.
				switch (user.getPersonalInfo().getSex()) {
					case 2:
						try {
							Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_user_female);
							holder.avatar.setImageBitmap(bitmap);
						} catch (Exception e) {
							holder.avatar.setImageResource(R.drawable.icon_user_female);
						}
						break;
					default:
						try {
							Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_user_male);
							holder.avatar.setImageBitmap(bitmap);
						} catch (Exception e) {
							holder.avatar.setImageResource(R.drawable.icon_user_male);
						}
						break;
				}
			} else {
				try {
					// The credential is Basic plus the Base64 of "ssid:" followed by the signed-in
					// user's ssid, sent with the avatar request.
					String authString = "ssid:" + (app.user.getUserInfo().getSsid());
					String encodedString = Base64Util.encode(authString.getBytes());
					String authHeader = "Basic " + encodedString;
					bitmapUtils.display(holder.avatar, "https://files.example:8999/" + user.getPersonalInfo().getAvatar(), authHeader);
				} catch (Exception e) {
					
				}
			}
			
			// Hide all tags first, because a recycled view may still show the previous row's tags.
			holder.parentTag.setVisibility(View.GONE);
			holder.teacherTag.setVisibility(View.GONE);
			holder.studentTag.setVisibility(View.GONE);
			
			if (user.getPersonalInfo().getIdentitys() != null) {
				// Each identity is cast to Integer; codes 1, 2 and 4 reveal their tag, and other
				// codes are ignored.
				for (Object identity : user.getPersonalInfo().getIdentitys()) {
					switch ((Integer) identity) {
						case 1:
							holder.parentTag.setVisibility(View.VISIBLE);
							break;
						
						case 2:
							holder.teacherTag.setVisibility(View.VISIBLE);
							break;
						
						case 4:
							holder.studentTag.setVisibility(View.VISIBLE);
							break;
						
						default:
							break;
					}
					
				}
			}
			
			// A current role of -1 leaves the section header as it was.
			if (user.getPersonalInfo().getNowIdentity() != -1) {
				switch (user.getPersonalInfo().getNowIdentity()) {
					case 1:
						holder.parentTag.setVisibility(View.VISIBLE);
						// The header shows when this is the first row, when the previous row has
						// no personal info, or when the previous row has a different current role.
						// For roles 1, 1, 2: row 0 shows the parent header, row 1 hides it, and
						// row 2 shows the teacher header.
						if (position == 0
								|| (position > 0 && (((User) items.get(position - 1)).getPersonalInfo() == null
										|| user.getPersonalInfo().getNowIdentity() != ((User) items.get(position - 1))
										.getPersonalInfo().getNowIdentity()))) {
							holder.sectionHeader.setVisibility(View.VISIBLE);
							// The number is the parent total for the whole list, not the length of
							// this run.
							String str_parents = "家长" + parentCount + "人";
							holder.sectionHeader.setText(str_parents);
						} else
							holder.sectionHeader.setVisibility(View.GONE);
						break;
					
					case 2:
						holder.teacherTag.setVisibility(View.VISIBLE);
						if (position == 0
								|| (position > 0 && (((User) items.get(position - 1)).getPersonalInfo() == null
										|| user.getPersonalInfo().getNowIdentity() != ((User) items.get(position - 1))
										.getPersonalInfo().getNowIdentity()))) {
							holder.sectionHeader.setVisibility(View.VISIBLE);
							String str_teachers = "教师" + teacherCount + "人";
							holder.sectionHeader.setText(str_teachers);
						} else
							holder.sectionHeader.setVisibility(View.GONE);
						break;
					
					case 4:
						holder.studentTag.setVisibility(View.VISIBLE);
						if (position == 0
								|| (position > 0 && (((User) items.get(position - 1)).getPersonalInfo() == null
										|| user.getPersonalInfo().getNowIdentity() != ((User) items.get(position - 1))
										.getPersonalInfo().getNowIdentity()))) {
							holder.sectionHeader.setVisibility(View.VISIBLE);
							String str_students = "学生" + studentCount + "人";
							holder.sectionHeader.setText(str_students);
						} else
							holder.sectionHeader.setVisibility(View.GONE);
						break;
					
					default:
						Log.e("TAG", "????");
						break;
				}
				
			}
		}
		
		// Nickname is preferred, then real name, then a default string resource.
		String nick = user.getPersonalInfo() == null ? null : user.getPersonalInfo().getNickname();
		String name = user.getPersonalInfo() == null ? null : user.getPersonalInfo().getName();
		
		if (TextUtils.isEmpty(nick)) {
			if (TextUtils.isEmpty(name))
				name = context.getResources().getString(R.string.more_account_btn_nick_name);
		} else
			name = nick;
		holder.name.setText(name);
		
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Recount before calling super, so the redraw it triggers reads fresh totals.
		countRoles();
		
		super.notifyDataSetChanged();
	}
	
}
