package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
	  TextView nameView;
	  TextView textView1;
	  TextView textView2;
	  ImageView avatarView;
	  TextView textView3;
	  final UserAdapter adapter;	  
	   
	  UserViewHolder(UserAdapter adapter){
		  this.adapter = adapter;
	  }  
	  
}
