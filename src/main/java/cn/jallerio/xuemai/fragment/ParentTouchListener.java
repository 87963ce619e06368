/*
 * Keeps a gesture inside the touched view: on press it asks the parent chain not to intercept, and
 * on release it allows interception again. Every event is passed to HomeFragment's
 * gestureDetector.
 */
package cn.jallerio.xuemai.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class ParentTouchListener implements View.OnTouchListener {
    final HomeFragment  fragment;

    ParentTouchListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 上下交互禁用
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The detector's result tells the view whether the event was consumed.
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
