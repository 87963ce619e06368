package widget.scroller;

/**
 * A fling scroller over the platform's Scroller (BasicScroller) or OverScroller (GingerbreadScroller, API 9+).
 */
public abstract class ScrollerCompat {

    /**
     * True while the scroll is still moving; call it on each frame before reading getCurrX and
     * getCurrY.
     */
    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
