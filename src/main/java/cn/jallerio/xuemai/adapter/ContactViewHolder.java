/*
 * Caches one contact row's child views, found once at inflation, so ContactListAdapter can rebind
 * recycled rows without looking them up again.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
	final ContactListAdapter adapter;
	TextView sectionHeader;
	ImageView avatar;
	TextView name;
	TextView parentTag;
	TextView teacherTag;
	TextView studentTag;
	
	ContactViewHolder(ContactListAdapter adapter) {
		this.adapter = adapter;
	}
}
