/*
 * Caches one notice row's child views, found once at inflation, so NoticeListAdapter can rebind
 * recycled rows without looking them up again.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class NoticeViewHolder {
	final NoticeListAdapter adapter;
	ImageView icon;
	TextView title;
	TextView summary;
	TextView date;
	View divider;
	TextView badge;
	
	NoticeViewHolder(NoticeListAdapter adapter) {
		this.adapter = adapter;
	}
}
