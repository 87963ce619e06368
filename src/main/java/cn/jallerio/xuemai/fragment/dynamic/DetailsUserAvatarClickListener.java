/*
 * Opens a profile for the dynamic's author when the avatar is tapped. If the author's uid equals
 * the signed-in uid, it opens PersonalCenterActivity. Otherwise it opens
 * PersonalInfomationActivity, with the author's User passed in the extras under the key User.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.fragment.me.PersonalCenterActivity;

class DetailsUserAvatarClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsUserAvatarClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.dynamicInfo.getUser().getPersonalInfo().getUid() == activity.baseApp.user
                    .getPersonalInfo().getUid()) {
                Intent intent = new Intent(activity.context,
                        PersonalCenterActivity.class);
                activity.context.startActivity(intent);
            } else {
                Intent intent = new Intent(activity.context,
                        PersonalInfomationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("User", activity.dynamicInfo.getUser());
                intent.putExtras(bundle);
                activity.context.startActivity(intent);
                // Only the other-user path closes the details screen. Any exception, such as one
                // from a null author or signed-in user, is caught and the tap does nothing.
                activity.finish();
            }
        } catch (Exception e) {
        }
    }
}
