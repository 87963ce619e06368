/*
 * Caches the icon and label views of one more-functions row so IconListAdapter can rebind a
 * recycled view without new findViewById lookups.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 更多功能
 *
 * @ClassName IconViewHolder
 */
class IconViewHolder {

    ImageView iconImage;
    TextView labelText;

    final IconListAdapter adapter;

    IconViewHolder(IconListAdapter adapter) {
        this.adapter = adapter;
    }
}
