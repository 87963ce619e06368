/*
 * Toggles the shown dynamic between state 2 and state 3 when the action view is tapped, saves the
 * new state and redraws the screen. Going from 2 to 3 also broadcasts the dynamic with the user's
 * ssid. Going from 3 to 2 cancels the TaskManager task stored under the dynamic's hash.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;

import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TaskManager;

class DetailsActionClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsActionClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any other state leaves everything as it is. An exception, such as one from a null
            // dynamic or user, is caught, so the tap just does nothing.
            switch (activity.dynamicInfo.getDynamicInfo().getState()) {
                case 2:
                    activity.dynamicInfo.getDynamicInfo().setState(3);
                    activity.baseApp.database.insertDynamicInfoAttach(activity.dynamicInfo.getDynamicInfo());
                    NewServiceBroadcaster.sendDynamicInfo(activity.context,
                            activity.baseApp.user.getUserInfo().getSsid(), activity.dynamicInfo
                                    .getDynamicInfo());
                    activity.fillData();
                    break;
                case 3:
                    activity.dynamicInfo.getDynamicInfo().setState(2);
                    // The task registered under this hash is cancelled before the state 2 value is
                    // saved. DetailsMessageHandler's code 900 failure path also resets the dynamic
                    // to state 2.
                    TaskManager.getInstance().cancelTask(
                            activity.dynamicInfo.getDynamicInfo().getHash());
                    activity.baseApp.database.insertDynamicInfoAttach(activity.dynamicInfo.getDynamicInfo());
                    activity.fillData();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
