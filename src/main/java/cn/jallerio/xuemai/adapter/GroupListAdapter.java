/*
 * Feeds a list view of groups, one row per Group, showing its icon, name and up to three tags.
 * getView reuses row views through a holder. It shows a local group placeholder when the icon path
 * is empty, and otherwise loads the icon through a BitmapUtils configured once in the constructor,
 * sending a Basic authorization value built from the current user's ssid. The group's type is read
 * as a bit mask, each of its low three bits switching one tag on.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.Group;
import cn.jallerio.xuemai.model.GroupInfo;
import cn.jallerio.xuemai.util.Base64Util;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    /**
     * Application singleton, read only for the current user's ssid when loading icons.
     */
    private BaseApp app;
    private List items = null;
    private Context context;
    private BitmapUtils bitmapUtils;
    public GroupListAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
        app =BaseApp.getInstance();
        // Loader caching into the app's image cache directory, with loading and failure
        // placeholders that apply to every icon request.
        bitmapUtils = new BitmapUtils(context,StorageUtil.getInstance().getImageCacheDir());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);                //设置图片加载的loading加载项
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar_fail);           //设置图片加载的失败的图片加载项
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);    //设置图片的质量
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Non-null lists are indexed directly, so an out-of-range position throws from the list.
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        GroupViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            holder = new GroupViewHolder(this);
            view = inflater.inflate(R.layout.list_item_group, null);
            holder.avatarImage = (ImageView) view.findViewById(R.id.iv_group_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_group_name);
            holder.tagOne = (TextView) view.findViewById(R.id.tv_tag_one);
            holder.tagTwo = (TextView) view.findViewById(R.id.tv_tag_two);
            holder.tagThree = (TextView) view.findViewById(R.id.tv_tag_three);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // Each element must be a Group; only its GroupInfo is used for display.
        GroupInfo model = ((Group) items.get(i)).getGroupInfo();

        // An empty icon path shows the bundled group placeholder, decoded through readBitmap
        // first, with setImageResource as the fallback.
        if (TextUtils.isEmpty(model.getIco())) {
            try {
                Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.default_avatar_group);
                holder.avatarImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                holder.avatarImage.setImageResource(R.drawable.default_avatar_group);
            }
        } else {
            try {
                // Same scheme as the friend list: "ssid:" plus the ssid, Base64-encoded, prefixed
                // with "Basic "; errors are swallowed.
                String hash     = "ssid:" + app.user.getUserInfo().getSsid();
                String encoding = Base64Util.encode(hash.getBytes());
                String auth     = "Basic " + encoding;
                bitmapUtils.display(holder.avatarImage, "https://files.example:8999/" + model.getIco(), auth);
            } catch (Exception e) {
            }
        }

        // A null or empty name becomes "" so a recycled row never keeps the previous group's name.
        holder.nameText.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());

        // All three tags are hidden first because a recycled row may still show the tags of the
        // group it displayed before.
        holder.tagOne.setVisibility(View.GONE);
        holder.tagTwo.setVisibility(View.GONE);
        holder.tagThree.setVisibility(View.GONE);
        // Bits 1, 2 and 4 map to tags one, two and three; e.g. type 5 (binary 101) shows tags one
        // and three, and type 0 shows none.
        if ((model.getType() & 1) != 0) {
            holder.tagOne.setVisibility(View.VISIBLE);
        }
        if ((model.getType() & 2) != 0) {
            holder.tagTwo.setVisibility(View.VISIBLE);
        }
        if ((model.getType() & 4) != 0) {
            holder.tagThree.setVisibility(View.VISIBLE);
        }


        return view;
    }
}
