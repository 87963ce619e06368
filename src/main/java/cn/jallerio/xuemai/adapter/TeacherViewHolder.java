/*
 * Caches one TeacherAdapter row's child views, including the label reused for the lecture name,
 * and the adapter that built it.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TeacherViewHolder {
	  TextView nameView;
	  TextView textView1;
	  TextView textView2;
	  ImageView avatarView;
	  TextView textView3;
	  TextView lectureNameView;
	  final TeacherAdapter adapter;	  
	   
	  TeacherViewHolder(TeacherAdapter adapter){
		  this.adapter = adapter;
	  }  
	  
}
