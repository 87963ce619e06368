/*
 * Opens a profile screen when a row of MyParentActivity's list is tapped.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.StudentBind;

class ParentItemClickListener implements OnItemClickListener{
	
	private final MyParentActivity activity;
	
	
	
	
	
	ParentItemClickListener(MyParentActivity activity) {
		this.activity = activity;
	}

	


	

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		// Any exception during the lookup or the launch is caught, and the tap then does nothing.
		try {
			Intent intent;
			// The adapter index is the list position minus 2, so tapping position 3 reads item 1.
			// If the bound parent's uid (getPuid) differs from the signed-in user's uid,
			// PersonalInfomationActivity opens with that item's Puser, IsAddFriend false and
			// IsFromBind true. Otherwise the user's own PersonalCenterActivity opens.
			if(((StudentBind)this.activity.adapter.getItem(position-2)).getStudentBindInfo().getPuid() != this.activity.app.user.getPersonalInfo().getUid()){
				intent = new Intent(this.activity.context,PersonalInfomationActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("IsAddFriend", false);
				bundle1.putBoolean("IsFromBind", true);
				bundle1.putSerializable("User", ((StudentBind)this.activity.adapter.getItem(position-2)).getPuser());
				intent.putExtras(bundle1);
			}else{
				intent = new Intent(this.activity.context,PersonalCenterActivity.class);
			}		
			this.activity.startActivity(intent);
		} catch (Exception e) {}
		
		
	}
};
