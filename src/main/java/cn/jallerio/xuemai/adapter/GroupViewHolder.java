/*
 * Holds the icon, name and three tag views of one group row, stored as the row's tag so
 * GroupListAdapter rebinds recycled rows without new lookups.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 群组列表项
 *
 * @ClassName GroupViewHolder
 */
public class GroupViewHolder {

    ImageView avatarImage;
    TextView nameText;
    TextView tagOne;
    TextView tagTwo;
    TextView tagThree;

    final GroupListAdapter adapter;

    public GroupViewHolder (GroupListAdapter adapter) {
        this.adapter = adapter;
    }
}
