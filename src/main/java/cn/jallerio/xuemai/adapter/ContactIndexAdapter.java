/*
 * Feeds a list view of friends, one row per Friend, and lets a fast-scroll index jump between rows
 * by initial letter. A row's index letter is the upper-cased first character of the person's name
 * letter, else the nickname letter, else a placeholder string. getPositionForSection and
 * getSectionForPosition both apply that same rule, so the two stay in step. getView reuses row
 * views through a holder and either sets a local default avatar or loads the remote one through a
 * shared BitmapUtils. It then shows the remark name, nickname or name.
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
import cn.jallerio.xuemai.model.Friend;
import cn.jallerio.xuemai.model.FriendInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.StorageUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 联系人索引列表Adapter（好友 Friend）
 *
 * @ClassName ContactIndexAdapter
 */
public class ContactIndexAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Application singleton; here only its current user's ssid is read, to build the authorization
     * value sent with avatar downloads.
     */
    private BaseApp app;
    /**
     * Raw list whose elements are cast to Friend in the index and row methods; null makes the list
     * empty for getCount, getItem and getPositionForSection.
     */
    private List items = null;
    private Context context;
    private BitmapUtils bitmapUtils;

    public ContactIndexAdapter(Context mContext, List items1) {
        this.context = mContext;
        this.items = items1;
        app = BaseApp.getInstance();
        // One loader per adapter, caching into the app's image cache directory; the defaults set
        // below apply to every display call made from getView.
        bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);                //设置图片加载的loading加载项
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar_fail);           //设置图片加载的失败的图片加载项
        // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);    //设置图片的质量
    }

    @Override
    public long getItemId(int arg0) {
        // The position itself serves as the row id.
        return arg0;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // With exactly one element, that element is returned for any position; otherwise the
        // position indexes the list directly.
        if (items != null && items.size() == 1)
            return items.get(0);
        else if (items != null)
            return items.get(arg0);
        else
            return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first row whose index letter equals sectionIndex read as a
        // character code, e.g. sectionIndex 66 ('B') matches a row whose name letter is "bao"; -1
        // when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr;

            if (((Friend) items.get(i)).getUser().getPersonalInfo() != null && !TextUtils.isEmpty(((Friend) items.get(i)).getUser().getPersonalInfo().getNameLetter())) {
                sortStr = ((Friend) items.get(i)).getUser().getPersonalInfo().getNameLetter();
            } else if (((Friend) items.get(i)).getUser().getPersonalInfo() != null && !TextUtils.isEmpty(((Friend) items.get(i)).getUser().getPersonalInfo().getNicknameLetter())) {
                sortStr = ((Friend) items.get(i)).getUser().getPersonalInfo().getNicknameLetter();
            } else {
                // Used when there is no personal info or both letter fields are empty, so rows
                // without names group under the placeholder's first character.
                sortStr = context.getResources().getString(R.string.contact_index_item_name_null);
            }

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {

        String sortStr;

        if (((Friend) items.get(position)).getUser().getPersonalInfo() != null && !TextUtils.isEmpty(((Friend) items.get(position)).getUser().getPersonalInfo().getNameLetter())) {
            sortStr = ((Friend) items.get(position)).getUser().getPersonalInfo().getNameLetter();
        } else if (((Friend) items.get(position)).getUser().getPersonalInfo() != null && !TextUtils.isEmpty(((Friend) items.get(position)).getUser().getPersonalInfo().getNicknameLetter())) {
            sortStr = ((Friend) items.get(position)).getUser().getPersonalInfo().getNicknameLetter();
        } else {
            sortStr = context.getResources().getString(R.string.contact_index_item_name_null);
        }

        // The char widens to its code, e.g. nickname letter "z" gives 'Z', which is 90, the same
        // value getPositionForSection compares against.
        return sortStr.toUpperCase().charAt(0);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row inflates the layout once and keeps its image and text views in a holder
        // stored as the tag; recycled rows reuse that holder.
        if (view == null) {
            holder = new ItemHolder(this);
            view = inflater.inflate(R.layout.contact_index_item, null);
            holder.img = (ImageView) view.findViewById(R.id.iv_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else
            holder = (ItemHolder) view.getTag();
        holder.name.setVisibility(View.VISIBLE);

        Friend studentBind = (Friend) items.get(i);
        FriendInfo studentBind1 = studentBind.getFriendInfo();
        User userModel = studentBind.getUser();

        // With no personal info the generic default avatar is shown; decoding through readBitmap
        // is tried first, and setImageResource is the fallback if it throws.
        if (userModel.getPersonalInfo() == null) {
            try {
                Bitmap bitmap_d = BaseApp.readBitmap(context, R.drawable.default_avatar);
                holder.img.setImageBitmap(bitmap_d);
            } catch (Exception e) {
                holder.img.setImageResource(R.drawable.default_avatar);
            }
        } else {
            if (TextUtils.isEmpty(userModel.getPersonalInfo().getAvatar())) {
                int defaultResID = 0x00000000;
                // Sex code 2 selects the female placeholder; every other value selects the male
                // one.
                switch (userModel.getPersonalInfo().getSex()) {
                    case 2:
                        try {
                            defaultResID = R.drawable.default_female;
                            Bitmap bitmap = BaseApp.readBitmap(context, defaultResID);
                            holder.img.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            holder.img.setImageResource(defaultResID);
                        }
                        break;
                    default:
                        try {
                            defaultResID = R.drawable.default_male;
                            Bitmap bitmap = BaseApp.readBitmap(context, defaultResID);
                            holder.img.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            holder.img.setImageResource(defaultResID);
                        }
                        break;
                }

            } else {
                try {
                    // Prefixes the current user's ssid with "ssid:", Base64-encodes it and sends
                    // it as an HTTP Basic authorization value along with the avatar path; any
                    // exception during this is swallowed.
                    String hash     = "ssid:" + app.user.getUserInfo().getSsid();
                    String encoding = Base64Util.encode(hash.getBytes());
                    String auth     = "Basic " + encoding;
                    bitmapUtils.display(holder.img, "https://files.example:8999/" + userModel.getPersonalInfo().getAvatar(), auth);
                } catch (Exception e) {
                }
            }
        }

        // 备注名，没有备注时与会话列表一样显示昵称、姓名
        String name = studentBind1 == null ? null : studentBind1.getAnnotation();
        // Name falls back from the remark on FriendInfo to the nickname, then to the real name,
        // and only when personal info exists.
        if (TextUtils.isEmpty(name) && userModel.getPersonalInfo() != null) {
            name = !TextUtils.isEmpty(userModel.getPersonalInfo().getNickname()) ? userModel.getPersonalInfo().getNickname()
                    : userModel.getPersonalInfo().getName();
        }
        // An empty result at every step shows the same placeholder string used for the index
        // letter.
        holder.name.setText(TextUtils.isEmpty(name) ? context.getResources().getString(R.string.contact_index_item_name_null) : name);

        return view;
    }
}
