/*
 * Supplies the entries of the chat's more-functions panel. Each ChatMoreItem is drawn as an icon
 * plus a title in a list_item_chat_more view, and recycled views are rebound through
 * IconViewHolder.
 */
package cn.jallerio.xuemai.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ChatMoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 连信消息 底层更多功能列表
 *
 * @ClassName IconListAdapter
 */
public class IconListAdapter extends BaseAdapter {

    private Context context;
    private List<ChatMoreItem> items = new ArrayList<ChatMoreItem>();
    private LayoutInflater inflater;

    public IconListAdapter(Context context, List list) {
        this.context = context;
        // Replaces the default empty list with the caller's list object, so later changes to it
        // appear after notifyDataSetChanged; a null list counts as empty.
        this.items = list;
        inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IconViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // The layout is inflated and the child views are looked up only when there is no recycled
        // view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_chat_more, null);

            holder = new IconViewHolder(this);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.list_item_chat_more_image);
            holder.labelText = (TextView) convertView.findViewById(R.id.list_item_chat_more_text);

            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        ChatMoreItem iconItem = this.items.get(position);
        // The icon is set as a background, so it is stretched to the ImageView bounds instead of
        // being drawn as the image source.
        holder.iconImage.setBackgroundResource(iconItem.getIconRes());
        holder.labelText.setText(iconItem.getTitle());

        return convertView;
    }

}
