/*
 * Backs ScrollerCompat with OverScroller, available from API level 9, so fling can pass the overX
 * and overY distances through and content may travel past the min and max bounds before settling
 * back. Every call forwards to the OverScroller; only computeScrollOffset adds logic of its own.
 */
package widget.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class GingerbreadScroller extends ScrollerCompat {
    /**
     * Protected, so subclasses can reach the OverScroller directly.
     */
    protected OverScroller scroller;
    //是否需要重新开始？
    private boolean restartPending = false;
    public GingerbreadScroller(Context context) {
        this.scroller = new OverScroller(context);
    }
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
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,overX,overY);
    }

    @Override
    public void forceFinished(final boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean computeScrollOffset() {
        // When restartPending is set, one step is computed and discarded before the real step, and
        // the flag then clears so this happens once per setting.
        if (restartPending) {
            // 先额外计算一次，结果丢弃
            scroller.computeScrollOffset();
            restartPending = false;
        }
        // True while the fling or its overscroll bounce-back is still moving.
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
