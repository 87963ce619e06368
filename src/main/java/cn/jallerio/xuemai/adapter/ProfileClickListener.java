/*
 * Opens PersonalInfomationActivity for the signed-in account. onClick loads that account's
 * UserInfo from DatabaseManager by account name, then its personal info by that UserInfo's uid. It
 * wraps both in a serializable User passed under the "User" key with the isFramChatMy flag set,
 * and calls Tracker.stop before starting the activity.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.Tracker;

class ProfileClickListener implements View.OnClickListener {

    int position;
    MessageRowHolder holder;
    final ChatAdapter owner;

    public ProfileClickListener(ChatAdapter ownerInstance, int position, MessageRowHolder holder) {
        owner = ownerInstance;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        try {

            Intent intent = new Intent(owner.context, PersonalInfomationActivity.class);
            intent.putExtra("isFramChatMy", true);

            Bundle bundle = new Bundle();

            //UserInfo
            User user = new User();
            user.setUserInfo(DatabaseManager.getInstance(owner.context).findUserByAccount(owner.app.user.getUserInfo().getAccount()));
            // This must run after setUserInfo because it reads the uid from that UserInfo; if the
            // account lookup returns null, getUid throws and the catch ends the click without
            // opening anything.
            user.setPersonalInfo(BaseApp.getInstance().database.findPersonalByUid(user.getUserInfo().getUid()));

            bundle.putSerializable("User", user);
            intent.putExtras(bundle);

            Tracker.stop();

            owner.context.startActivity(intent);

        } catch (Exception e) {
        }
    }
}
