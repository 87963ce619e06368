/*
 * Opens the student input's suggestion list when the field is touched while it is empty or holds
 * only whitespace.
 */
package cn.jallerio.xuemai.fragment.me;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class BindStudentDropdownTouchListener implements View.OnTouchListener {

    final BindStudentActivity activity;

    BindStudentDropdownTouchListener(BindStudentActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (TextUtils.isEmpty(activity.studentInput.getText().toString().trim()))
            activity.studentInput.showDropDown();
        // Returning false leaves the touch unconsumed, so the view's normal focus and cursor
        // handling still run.
        return false;
    }
}
