/*
 * Handles a tap on a bound-student row. It opens the profile page of the row's other user, or the
 * personal center when the row's guardian id equals the logged-in user's uid.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.model.StudentBind;

class BindStudentItemClickListener implements AdapterView.OnItemClickListener {

    final BindStudentParentActivity activity;

    BindStudentItemClickListener(BindStudentParentActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception from the lookup, the casts or the launch is caught, so the tap then does
        // nothing.
        try {
            // The list position is shifted by one before indexing the adapter, so row 1 reads item
            // 0.
            StudentBind stuBind = (StudentBind) activity.adapter.getItem(position - 1);
            Intent intent;
            if (stuBind.getStudentBindInfo().getPuid() != activity.baseApp.user.getUserInfo().getUid()) {
                intent = new Intent(activity.context, PersonalInfomationActivity.class);
                Bundle b = new Bundle();
                // The extras turn the add-friend action off, mark the profile as opened from
                // binding, and pass the other user as a Serializable.
                b.putBoolean("IsAddFriend", false);
                b.putBoolean("IsFromBind", true);
                b.putSerializable("User", stuBind.getPuser());
                intent.putExtras(b);
            } else {
                intent = new Intent(activity.context, PersonalCenterActivity.class);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
