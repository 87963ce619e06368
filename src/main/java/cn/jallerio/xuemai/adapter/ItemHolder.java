/*
 * Holds the image and name views of one contact row so the contact index adapter can reuse them.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for ContactIndexAdapter items.
 */
class ItemHolder {
	final ContactIndexAdapter owner;
	ImageView img;
	TextView name;
	ItemHolder(ContactIndexAdapter owner) {this.owner = owner;}
}
