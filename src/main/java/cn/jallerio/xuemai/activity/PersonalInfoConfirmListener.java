/*
 * Click handler for the activity's confirm dialog. It broadcasts a friend-deletion request with
 * the current user's ssid and the activity's userId, then dismisses the dialog.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

/**
 * 确认监听器
 *
 */
class PersonalInfoConfirmListener implements View.OnClickListener {
    final PersonalInfomationActivity activity;

    /**
     * 构造器
     *
     * @param activity 所属活动
     */
    PersonalInfoConfirmListener(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            NewServiceBroadcaster.sendFriendDeletion(activity.mContext, activity.baseApp.user.getUserInfo().getSsid(),
                    activity.userId);
        } catch (Exception e) {
        }
        // This still runs when the broadcast step throws an Exception, so the dialog closes either
        // way.
        activity.dialog.dismiss();
    }
}
