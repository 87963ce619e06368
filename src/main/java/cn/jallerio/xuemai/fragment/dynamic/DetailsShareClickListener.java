/*
 * Hands the share action for the shown dynamic to the screen that opened the details, then closes
 * the dialog and the activity. fromFragment picks the target. DynamicFragment gets did, hash and
 * state in its static fields and an IntHolder(10) event. DynamicPersonActivity gets did and hash
 * and an IndexedCount(1, -1) event.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;

import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.IntHolder;

import de.greenrobot.event.EventBus;

class DetailsShareClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsShareClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromFragment) {
            DynamicFragment.dynamicId = activity.dynamicInfo
                    .getDynamicInfo().getDid();
            DynamicFragment.dynamicKey = activity.dynamicInfo
                    .getDynamicInfo().getHash();
            DynamicFragment.actionType = activity.dynamicInfo
                    .getDynamicInfo().getState();
            EventBus.getDefault().post(new IntHolder(10));
        } else {
            DynamicPersonActivity.dynamicId = activity.dynamicInfo.getDynamicInfo()
                    .getDid();
            DynamicPersonActivity.dynamicKey = activity.dynamicInfo.getDynamicInfo()
                    .getHash();
            EventBus.getDefault().post(new IndexedCount(1, -1));
        }
        // The static fields are assigned before the post, so they already hold this dynamic when
        // the event is delivered.
        DynamicDetailsActivity.dialog.dismiss();
        activity.finish();
    }
}
