/*
 * Holds the cached child views of one StudentAdapter row so recycled rows skip repeated lookups,
 * plus the creating adapter.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class StudentViewHolder {
	  TextView nameView;
	  TextView textView1;
	  TextView textView2;
	  ImageView avatarView;
	  TextView textView3;
	  final StudentAdapter adapter;	  
	   
	  StudentViewHolder(StudentAdapter adapter){
		  this.adapter = adapter;
	  }  
	  
}
