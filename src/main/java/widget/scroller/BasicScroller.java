/*
 * Adapts the plain android.widget.Scroller to the ScrollerCompat interface, forwarding every call
 * unchanged except fling, which drops the overscroll distances. Callers start an animation with
 * fling, then poll computeScrollOffset each frame and read getCurrX and getCurrY while it returns
 * true.
 */
package widget.scroller;

import android.content.Context;
import android.widget.Scroller;

public class BasicScroller extends ScrollerCompat {
    private Scroller scroller;
    public BasicScroller(Context context) {
        this.scroller = new Scroller(context);
    }

    // Scroller 不支持越界距离，overX 与 overY 不使用
    @Override
    public void fling(
            int startX,
            int startY,
            final int velocityX,
            final int velocityY,
            final int minX,
            final int maxX,
            final int minY,
            final int maxY,
            final int overX,
            final int overY) {
        scroller.fling(startX,startY,velocityX,velocityY,minX,maxX,minY,maxY);

    }

    @Override
    public void forceFinished(boolean finished) {
        // Passing true stops the animation where it currently is, so getCurrX and getCurrY keep
        // their last values.
        scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        // Advances the animation to the current time; it returns false once the fling has
        // finished.
        return scroller.computeScrollOffset();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }
}
