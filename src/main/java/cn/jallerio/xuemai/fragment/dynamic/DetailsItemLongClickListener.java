/*
 * On a long press of a comment row, starts TextContentCopyActivity for a result. It passes
 * viewPosition 5 and the row position, and uses copyCommentRequest as the request code.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.TextContentCopyActivity;

class DetailsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DynamicDetailsActivity activity;

    DetailsItemLongClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int position, long id) {
        Intent intent = new Intent(activity.context, TextContentCopyActivity.class);
        intent.putExtra("viewPosition", 5);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, activity.copyCommentRequest);
        // Returning false leaves the long press unconsumed, so the list may still deliver a normal
        // click on release.
        return false;
    }
}
