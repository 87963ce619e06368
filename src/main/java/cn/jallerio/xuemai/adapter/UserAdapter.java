/*
 * Fills a list view directly from User objects, one row each, showing an avatar and a display
 * name. Rows are recycled by storing a UserViewHolder in the row's tag. getView falls back to
 * built-in icons when personal info or an avatar path is missing. Otherwise it downloads the
 * avatar over HTTPS through BitmapUtils, with a Basic authorization value made from the logged-in
 * user's ssid. The SectionIndexer methods prefer the nickname letter over the name letter,
 * matching the name order used in the rows.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class UserAdapter extends BaseAdapter implements SectionIndexer{
	
	// Elements are cast to User, and the list is kept by reference. A null list gives zero rows.
	private List list = null;
    private Context context;
    private BitmapUtils bitmapUtils;
    private BaseApp app;
    
    public UserAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        app = BaseApp.getInstance();
        // The loader caches under the app's image cache directory. The sex-default icon shows
        // while loading and the default avatar on failure, and decoding is RGB_565 to halve
        // memory.
        bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_sex_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);			
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);      		
        
    }

    
    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }


    public Object getItem(int position) {
    	if (this.list != null && this.list.size() == 1) {
			return this.list.get(0);
		}else if (this.list != null) {
			return this.list.get(position);
		}
		return null;
    }
    
    // The position doubles as the id, so ids change if the list is reordered.
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
	public View getView(int position, View convertView, ViewGroup parent) {
    	UserViewHolder holder = null;
		
		// Only a fresh row is inflated and has its child views cached. A recycled row returns its
		// holder from the tag.
		if (convertView == null) {
			holder = new UserViewHolder(this);
			LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
			convertView = localLayoutInflater.inflate(R.layout.item_message_group, null);
			holder.avatarView = ((ImageView)convertView.findViewById(R.id.avartar));
	     	holder.nameView = ((TextView)convertView.findViewById(R.id.conv_title));
	     	holder.textView1 = ((TextView)convertView.findViewById(R.id.conv_msg));
	     	holder.textView2 = ((TextView)convertView.findViewById(R.id.conv_time));
	     	holder.textView3 = ((TextView)convertView.findViewById(R.id.unreadLabel));
			convertView.setTag(holder);  			
		} else {
			holder = (UserViewHolder)convertView.getTag();
		}
		
		User user = ((User) list.get(position));
		user.getUserInfo();
		// Without personal info, the default icon is decoded through BaseApp.readBitmap, and
		// setImageResource is the fallback if that throws.
		if (user.getPersonalInfo() == null) {
			try {
				Bitmap bmp = BaseApp.readBitmap(context, R.drawable.icon_sex_default);
				holder.avatarView.setImageBitmap(bmp);
			} catch(Exception e) {
				holder.avatarView.setImageResource(R.drawable.icon_sex_default);
			}
			// The message, time and unread labels are hidden on both paths, so recycled rows never
			// show them.
			holder.textView1.setVisibility(View.GONE);
			holder.textView2.setVisibility(View.GONE);
			holder.textView3.setVisibility(View.GONE);
		} else {
			// With no avatar path, sex 2 picks the woman icon and any other value the man icon.
			if (TextUtils.isEmpty(user.getPersonalInfo().getAvatar())) {
				switch (user.getPersonalInfo().getSex()) {
				case 2:
					try {
						Bitmap bmp = BaseApp.readBitmap(context, R.drawable.ic_sex_woman);
						holder.avatarView.setImageBitmap(bmp);					} catch(Exception e) {
						holder.avatarView.setImageResource(R.drawable.ic_sex_woman);
					}
					break;
				default:
					try {
						Bitmap bmp = BaseApp.readBitmap(context, R.drawable.ic_sex_man);
						holder.avatarView.setImageBitmap(bmp);					} catch(Exception e) {
						holder.avatarView.setImageResource(R.drawable.ic_sex_man);
					}
					break;
				}
			} else {                    
				try {
		            // The value is "Basic " plus the Base64 of "ssid:" and the session ssid, sent
		            // along with the avatar URL. Any exception is dropped, leaving the previous
		            // image.
		            String ssidBasicAuth = "Basic " + Base64Util.encode(("ssid:" + app.user.getUserInfo().getSsid()).getBytes());
					String imgPath = "https://files.example:8999/" + user.getPersonalInfo().getAvatar();
					bitmapUtils.display(holder.avatarView, imgPath, ssidBasicAuth);
				} catch (Exception e) {			
				} 
			}
			
			holder.textView1.setVisibility(View.GONE);
			holder.textView2.setVisibility(View.GONE);
			holder.textView3.setVisibility(View.GONE);
			for (Object integer : user.getPersonalInfo().getIdentitys()) {
				switch ((Integer) integer) {
				default:
					break;
				}
			}
		}
		
		// userphone holds getName and usernickname holds getNickname. The nickname is shown first,
		// then the name, then str_nick_null. For example, nickname "" and name "Liu" shows "Liu".
		String userphone = user.getPersonalInfo() == null ? null : user.getPersonalInfo().getName();
		String usernickname = user.getPersonalInfo() == null ? null : user.getPersonalInfo().getNickname();
		String str5 ;
		if (!TextUtils.isEmpty(usernickname)) {
			str5 = usernickname;
		}else if (TextUtils.isEmpty(userphone)){
			str5 = context.getResources().getString(R.string.str_nick_null);
		} else {
			str5 = userphone;
		}
		holder.nameView.setText(str5);

		return convertView;
	}


	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i ++) {
			
			String name = ((User) this.list.get(i)).getPersonalInfo() == null ? null : ((User) this.list.get(i)).getPersonalInfo().getNameLetter();
			String phone = ((User) this.list.get(i)).getPersonalInfo() == null ? null : ((User) this.list.get(i)).getPersonalInfo().getNicknameLetter();
			String tempName;
			
			if (!TextUtils.isEmpty(phone)){
				tempName = phone;
			}else if (TextUtils.isEmpty(name)){
				tempName = context.getResources().getString(R.string.str_nick_null);
			} else {
				tempName = name;
			}
			
			char sortStr = tempName.toUpperCase().charAt(0);
			if (sortStr == section) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String name = ((User) this.list.get(position)).getPersonalInfo() == null ? null : ((User) this.list.get(position)).getPersonalInfo().getNameLetter();
		String phone = ((User) this.list.get(position)).getPersonalInfo() == null ? null : ((User) this.list.get(position)).getPersonalInfo().getNicknameLetter();
		String tempName;
		
		if (!TextUtils.isEmpty(phone)){
			tempName = phone;
		}else if (TextUtils.isEmpty(name)){
			tempName = context.getResources().getString(R.string.str_nick_null);
		} else {
			tempName = name;
		}
		return tempName.toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	 
}
