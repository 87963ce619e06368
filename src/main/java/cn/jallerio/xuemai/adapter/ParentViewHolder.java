/*
 * Caches one item_message_group row's child views for ParentAdapter so recycled rows skip repeated
 * lookups. It also keeps the adapter that created it.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ParentViewHolder {
	  TextView nameView;
	  TextView relationView;
	  TextView textView1;
	  TextView textView2;
	  ImageView avatarView;
	  TextView textView3;
	  final ParentAdapter adapter;	  
	   
	  ParentViewHolder(ParentAdapter adapter){
		  this.adapter = adapter;
	  }  
	  
}
