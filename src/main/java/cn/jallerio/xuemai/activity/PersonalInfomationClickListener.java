/*
 * On click, chooses between two actions using the static PersonalInfomationActivity.isFollowing
 * flag, which PersonalInfomationHandler sets from code 10111 replies: while following it shows the
 * activity's confirm dialog, otherwise it sends a friend request.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

class PersonalInfomationClickListener implements View.OnClickListener {

    final PersonalInfomationActivity activity;

    PersonalInfomationClickListener(PersonalInfomationActivity personalinfomation) {
        super();
        activity = personalinfomation;
    }

    @Override
    public void onClick(View v) {
    	if(PersonalInfomationActivity.isFollowing) {
    		activity.showConfirmDialog();
    		activity.dialog.show();
    	}else {
    		try {
                // Sends the logged-in user's ssid and the viewed userId; any exception is
                // swallowed.
                NewServiceBroadcaster.sendFriendRequest(activity.mContext, activity.baseApp.user.getUserInfo().getSsid(),activity.userId);
            } catch (Exception e) {
            }
    	}
    }
}
