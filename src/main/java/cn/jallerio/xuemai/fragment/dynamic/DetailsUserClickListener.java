/*
 * Implements OnNameClickListener for names on the details screen and opens a profile for the
 * clicked User. It follows the same rule as the avatar listener: the signed-in user's own uid goes
 * to PersonalCenterActivity. Other users go to PersonalInfomationActivity with the User under the
 * key User, and the details screen then finishes.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.util.OnNameClickListener;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;

class DetailsUserClickListener implements OnNameClickListener {
    final DynamicDetailsActivity activity;

    DetailsUserClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNameClick(View v, User user) {
        try {
            // A null user or profile throws inside the try, and the click is dropped with nothing
            // opened.
            if (user.getPersonalInfo().getUid() == activity.baseApp.user
                    .getPersonalInfo().getUid()) {
                Intent intent = new Intent(activity.context,
                        PersonalCenterActivity.class);
                activity.context.startActivity(intent);
            } else {
                Intent intent = new Intent(activity.context,
                        PersonalInfomationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("User", user);
                intent.putExtras(bundle);
                activity.context.startActivity(intent);
                activity.finish();
            }
        } catch (Exception e) {
        }
    }
}
