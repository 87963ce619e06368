/*
 * Handles ProtocolMessage replies for SearchFriendsActivity that SearchFriendsReceiver forwards.
 * Each reply first passes its hash to TaskManager.cancelTask. A failed code 100 is reported
 * according to its err value. A successful code 100 stores the found PersonalInfo and opens either
 * that user's profile or the user's own center. A successful code 306 with data 1 finishes the
 * activity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;

class SearchFriendsHandler extends Handler{
	
	private final SearchFriendsActivity activity;
	
	

	
	SearchFriendsHandler(SearchFriendsActivity activity) {
		this.activity = activity;
	}





	@Override
	public void handleMessage(android.os.Message msg) {

		Bundle bundle = msg.getData();		
		if(bundle == null || bundle.getSerializable("ProtocolMessage") == null){
			return;
		}		
		ProtocolMessage protocolMessage = (ProtocolMessage)bundle.getSerializable("ProtocolMessage");
		TaskManager.getInstance().cancelTask(protocolMessage.getHash());
		// An err of -1 means success. Other codes in either branch are ignored.
		if(protocolMessage.getErr() != -1){
			switch (protocolMessage.getCode()) {	
			case 100:{ 
				
				// Only err 2 is shown to the user, as a "user not found" toast. Err 100, 101, 102
				// and any other value are only logged, with AddFriendActivity as the log class.
				switch (protocolMessage.getErr()) {		
				case 2:{
					CustomToast.showCustomToast(this.activity.mContext, "未找到相关用户");
					
				}
					break;
				case 100:{
					Logger.error(AddFriendActivity.class, "请求错误!");
				}
					break;
				case 101:{// 网络错误
					Logger.error(AddFriendActivity.class, "网络连接错误!");
				}
					break;
				case 102:{// 错误数据
					Logger.error(AddFriendActivity.class, "数据错误!");
				}
					break;
				default:{// 未知错误
					Logger.error(AddFriendActivity.class, "未知错误!");
				}
					break;
				}
				
			}
				break;
			
				
				
			}
		}else{
			switch (protocolMessage.getCode()) {	
			
			case 100:{
				// A failed cast or launch is caught, and in that case no screen opens.
				try{
					// The result is kept both in friendInfo and inside friendSearcher. The
					// friendSearcher object is what goes into the intent as User.
					this.activity.friendInfo=(PersonalInfo) protocolMessage.getData();
					this.activity.friendSearcher.setPersonalInfo(this.activity.friendInfo);
					Intent intent;
					// A different uid opens PersonalInfomationActivity with IsAddFriend true.
					// Finding one's own uid opens PersonalCenterActivity instead.
					if(this.activity.friendSearcher.getPersonalInfo().getUid() != this.activity.baseApp.user.getPersonalInfo().getUid()){
						intent = new Intent(this.activity.mContext,PersonalInfomationActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putBoolean("IsAddFriend", true);
						bundle1.putSerializable("User", this.activity.friendSearcher);
						intent.putExtras(bundle1);
					}else{
						intent = new Intent(this.activity.mContext,PersonalCenterActivity.class);
					}		
					this.activity.startActivity(intent);
				} catch (Exception e) {
					
				}				
			}	
				break;					
			case 306:{			
				Integer result=(Integer) protocolMessage.getData();
				if(result==1){				
					this.activity.finish();
				}
			}
			break;
			}
		}	
		
		
	}

}
