/*
 * Passes every touch on the view to the owner's gestureDetector, whose result decides whether the
 * event is consumed.
 */
package cn.jallerio.xuemai.fragment;

import android.view.MotionEvent;
import android.view.View;

/*
 * Handle Touch Event
 */
class TouchListener implements View.OnTouchListener {
	final BannerFragment owner;

	TouchListener(BannerFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
