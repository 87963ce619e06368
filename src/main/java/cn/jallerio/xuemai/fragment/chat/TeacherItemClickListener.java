/*
 * Opens a profile screen when a row of MyTeacherActivity's list is tapped.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.TeacherClass;

class TeacherItemClickListener implements OnItemClickListener{
	
	private final MyTeacherActivity activity;
	
	
	
	
	
	TeacherItemClickListener(MyTeacherActivity activity) {
		this.activity = activity;
	}
	
	
	
	
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
				
		// Any exception during the lookup or the launch is caught, and the tap then does nothing.
		try{			
				Intent intent;
				// The adapter index is the list position minus 2, so position 4 reads item 2. A
				// teacher (Tuser) whose uid differs from the signed-in uid opens
				// PersonalInfomationActivity with that Tuser, IsAddFriend false and IsFromBind
				// true. A match opens PersonalCenterActivity.
				if(((TeacherClass)this.activity.adapter.getItem(position - 2)).getTuser().getPersonalInfo().getUid() != this.activity.baseApp.user.getPersonalInfo().getUid()){	
					intent = new Intent(this.activity.context,PersonalInfomationActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putBoolean("IsAddFriend", false);
					bundle1.putBoolean("IsFromBind", true);
					bundle1.putSerializable("User", ((TeacherClass)this.activity.adapter.getItem(position - 2)).getTuser());
					intent.putExtras(bundle1);
				}else{
				  intent = new Intent(this.activity.context,PersonalCenterActivity.class);
				}		
				this.activity.startActivity(intent);	
		}catch(Exception e){
			
		}
		
		
	}

}
