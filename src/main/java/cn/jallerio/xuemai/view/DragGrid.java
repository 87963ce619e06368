package cn.jallerio.xuemai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.jallerio.xuemai.adapter.SortableGridAdapter;
import cn.jallerio.xuemai.model.AppGridItem;

/**
 * The app centre's grid (BannerFragment): as tall as its items (it sits in a ScrollView), and its apps can be
 * reordered: a long press lifts an app, it follows the finger (SortableGridAdapter.dropPosition marks the
 * cell under it) and on release SortableGridAdapter.moveItem puts it there and saveOrder writes the order
 * to the DB. Blank cells ("空白") are not lifted. stopDrag2() drops a lift in progress and turns dragging
 * off (the tab is hidden); reStartDrag() turns it on again.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {

	private boolean dragEnabled = true;
	/** The position of the lifted app, -1 when none. */
	private int dragPosition = -1;
	private Bitmap dragBitmap;
	/**
	 * The last ACTION_DOWN point, kept by dispatchTouchEvent because onItemLongClick gets no
	 * coordinates.
	 */
	private int downX, downY;
	private int dragX, dragY;
	private int offsetX, offsetY;

	public DragGrid(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemLongClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Full height, as in NoScrollGridView: AT_MOST with a size that fits the spec's size bits
		// makes the grid measure all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	private SortableGridAdapter sortableAdapter() {
		return getAdapter() instanceof SortableGridAdapter ? (SortableGridAdapter) getAdapter() : null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		SortableGridAdapter adapter = sortableAdapter();
		if (!dragEnabled || adapter == null) {
			return false;
		}
		AppGridItem item = adapter.getItemAt(position);
		// Blank placeholder cells are never lifted.
		if (item == null || "空白".equals(item.getOtherName())) {
			return false;
		}
		// Dropping the old cache first keeps a stale image from being reused; the copy outlives
		// the cache, which goes away when caching is turned off.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		// A view that gives no cache is still dragged, only without a floating image.
		dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.setDrawingCacheEnabled(false);
		dragPosition = position;
		// The finger's offset within the cell keeps the same point of the image under the finger:
		// down at (130, 250) on a cell at (100, 200) draws the image at (x - 30, y - 50).
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		adapter.setEditMode(true);
		// Keeps the enclosing ScrollView from taking the moves as scrolling while an app is
		// lifted.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With nothing lifted the grid behaves as usual.
		if (dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = x;
			dragY = y;
			// Moves over gaps between cells (INVALID_POSITION) keep the last marked cell.
			int over = pointToPosition(x, y);
			SortableGridAdapter adapter = sortableAdapter();
			// The adapter is refreshed only when the marked cell changes, not on every move.
			if (adapter != null && over != INVALID_POSITION && adapter.dropPosition != over) {
				adapter.dropPosition = over;
				adapter.notifyDataSetChanged();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Releasing over a gap or over the lifted app's own cell leaves the order unchanged.
			finishDrag(pointToPosition(x, y));
			cancelListTouch(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishDrag(INVALID_POSITION);
			cancelListTouch(ev);
			break;
		default:
			break;
		}
		// Every event of a lift is consumed, so the grid neither scrolls nor clicks during it.
		return true;
	}

	/** Ends the list's own press state of the long-pressed item. */
	private void cancelListTouch(MotionEvent ev) {
		// A copy, so the caller's event stays unchanged; it is recycled after use.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void finishDrag(int target) {
		SortableGridAdapter adapter = sortableAdapter();
		int from = dragPosition;
		// The lift state is cleared before the adapter calls, so any redraw they cause draws no
		// floating image.
		dragPosition = -1;
		dragBitmap = null;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		if (adapter != null) {
			adapter.dropPosition = -1;
			adapter.setEditMode(false);
			if (target != INVALID_POSITION && target != from) {
				adapter.moveItem(from, target);
				adapter.saveOrder();
				// moveItem blanks the moved cell for one drawing: draw it again once that is done
				post(new RedrawRunnable(adapter));
			} else {
				// Still refreshes, to clear the marked cell and leave edit mode.
				adapter.notifyDataSetChanged();
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children, so the lifted image lies above the grid.
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, null);
		}
	}

	/** Drops a lift in progress and turns dragging off. */
	public void stopDrag2() {
		if (dragPosition != -1) {
			finishDrag(INVALID_POSITION);
		}
		// Set after finishDrag, so a lift in progress is still ended first.
		dragEnabled = false;
	}

	/** Turns dragging on again. */
	public void reStartDrag() {
		dragEnabled = true;
	}

	private static class RedrawRunnable implements Runnable {
		private final SortableGridAdapter adapter;

		RedrawRunnable(SortableGridAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void run() {
			adapter.notifyDataSetChanged();
		}
	}
}
