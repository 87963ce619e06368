/*
 * On a long press of the dynamic's text, starts TextContentCopyActivity for a result. It passes
 * viewPosition 4 and position 0, and uses copyDynamicRequest as the request code.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;

class DetailsTextLongClickListener implements View.OnLongClickListener {
    final DynamicDetailsActivity activity;

    DetailsTextLongClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Null or empty content skips the copy screen and returns false, leaving the long press
        // unconsumed. Otherwise it returns true, so no click follows.
        if (!TextUtils.isEmpty(activity.dynamicInfo.getDynamicInfo().getContent())) {
            Intent intent = new Intent(activity.context, TextContentCopyActivity.class);
            intent.putExtra("viewPosition", 4);
            intent.putExtra("position", 0);
            activity.startActivityForResult(intent, activity.copyDynamicRequest);
            return true;
        }
        return false;
    }
}
