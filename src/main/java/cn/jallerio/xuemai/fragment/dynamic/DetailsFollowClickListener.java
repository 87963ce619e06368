/*
 * Sends a praise or un-praise request for the shown dynamic when tapped, guarded by the activity's
 * canReply flag. It scans the praise list for the signed-in user's uid. The request carries false
 * if that uid is found and true otherwise. canReply is cleared before sending, and
 * DetailsMessageHandler sets it back to true when a code 902 reply arrives.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.CustomToast;

import java.util.List;

class DetailsFollowClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsFollowClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // While a request is outstanding, canReply is false, so further taps only show the
            // wait toast.
            if (activity.canReply) {
                boolean canPraise = true;
                if (activity.dynamicInfo.getDynamicPraises() != null
                        && activity.dynamicInfo.getDynamicPraises().size() > 0) {
                    // A null or empty list leaves canPraise true. The loop does not stop early, so
                    // repeated entries for the user simply set false again.
                    for (User user : (List<User>) activity.dynamicInfo.getDynamicPraises()) {
                        if (user.getPersonalInfo().getUid() == activity.baseApp.user
                                .getPersonalInfo().getUid()) {
                            canPraise = false;
                        }
                    }
                }
                // Cleared before the broadcast so that a second tap cannot send another request
                // before the reply.
                activity.canReply = false;
                NewServiceBroadcaster.sendPraiseState(activity.context,
                        activity.baseApp.user.getUserInfo().getSsid(), activity.dynamicInfo
                                .getDynamicInfo().getDid(), canPraise);
            } else {
                CustomToast.showCustomToast(activity.context,
                        activity.getResources().getString(R.string.request_wait));
            }
        } catch (Exception e) {
        }
    }
}
