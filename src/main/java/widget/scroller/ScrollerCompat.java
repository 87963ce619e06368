package widget.scroller;

import android.content.Context;
import android.os.Build;

/**
 * A fling scroller over the platform's Scroller (BasicScroller) or OverScroller (GingerbreadScroller, API 9+).
 */
public abstract class ScrollerCompat {

    public static ScrollerCompat getScroller(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new BasicScroller(context);
        }
        return new GingerbreadScroller(context);
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
