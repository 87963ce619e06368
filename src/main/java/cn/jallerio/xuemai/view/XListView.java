/*
 * Adds a header row and a footer row, each a TextView inside its own LinearLayout, and drives the
 * header's height from the touch stream. While the list is at its top, a move grows or shrinks the
 * header by half the finger's travel. On release the header either sticks at pullHeight with
 * refreshing set and onRefresh called, or collapses. The refreshing and loading flags block
 * further onRefresh and onLoadMore calls until the caller ends them with stopRefresh (or
 * refreshShowPorgress) and stopLoadMore.
 */
package cn.jallerio.xuemai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/**
 * A ListView with pull-to-refresh and load-more, after the Maxwin XListView: its own header row
 * (position 0, so the callers' rows start at 1, or 2 below a header of theirs) shows the refresh
 * state; pulling it down past a threshold and letting go calls onRefresh(). The footer row, while
 * load-more is enabled, calls onLoadMore() when tapped (or when reached, with auto-load).
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Set by DynamicFragment while it shows. */
	public boolean isDynamicRefresh;

	private IXListViewListener listener;
	private TextView headerView;
	private TextView footerView;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private boolean autoLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private int headerHeight;
	private int pullHeight;
	private float lastY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, so 120 px at density 2. It is both the release threshold for refresh
		// and the footer's height.
		pullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = newRow(context);
		// The row's parent is the LinearLayout made in newRow; false makes the row unselectable.
		addHeaderView((View) headerView.getParent(), null, false);
		footerView = newRow(context);
		footerView.setText(R.string.xlistview_footer_hint_normal);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView((View) footerView.getParent(), null, false);
		// The footer stays collapsed until setPullLoadEnable(true) gives it pullHeight.
		setRowHeight(footerView, 0);
	}

	/** A row's text, in a container: a ListView measures a row of height 0 at its natural height, a LinearLayout does not. */
	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(context.getResources().getColor(R.color.xlistview_title_color));
		new LinearLayout(context).addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		return row;
	}

	private void setRowHeight(View row, int height) {
		ViewGroup.LayoutParams params = row.getLayoutParams();
		params.height = height;
		row.setLayoutParams(params);
	}

	private void setHeaderHeight(int height) {
		// Clamped so that dragging back up past zero leaves the header closed rather than
		// negative.
		headerHeight = Math.max(0, height);
		setRowHeight(headerView, headerHeight);
		// With pullHeight 120: a height of 90 shows the normal hint, 130 shows the ready hint, and
		// while refreshing the loading hint shows at any height.
		int hint = refreshing ? R.string.xlistview_header_hint_loading
				: headerHeight >= pullHeight ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal;
		String text = getContext().getString(hint);
		if (refreshTime != null) {
			text += "\n" + getContext().getString(R.string.xlistview_header_last_time) + refreshTime;
		}
		headerView.setText(text);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Height 0 hides the footer; loadMore also checks the flag, so a hidden footer never
		// loads.
		setRowHeight(footerView, enable ? pullHeight : 0);
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		// Re-applies the current height only so that the header text picks up the new time.
		setHeaderHeight(headerHeight);
	}

	/** 1 shows the header refreshing (the caller is loading), 2 hides it. */
	public void refreshShowPorgress(int state) {
		refreshing = state == 1;
		// Any state other than 1, such as 2, clears refreshing and collapses the header.
		setHeaderHeight(refreshing ? pullHeight : 0);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void loadMore() {
		// While loading is set, further taps or scrolls do nothing until stopLoadMore clears it.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerView.setText(R.string.xlistview_header_hint_loading);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// getCount includes the header and footer, so this fires when the footer row comes into
		// view; the loading flag stops repeats during the same scroll.
		if (autoLoadEnable && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 means the DOWN was not seen here, so the first move counts as a delta of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// An open header may also shrink when deltaY is negative; a closed one opens only on a
			// downward drag. Returning true keeps the list from scrolling while the header is
			// being resized.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// Halved: a 100 px finger move changes the header by 50 px.
				setHeaderHeight(headerHeight + (int) (deltaY / 2));
				return true;
			}
			break;
		default:
			// Reached for any action other than DOWN or MOVE, such as UP or CANCEL.
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				// If pull refresh is off, the header collapses even when it is past the threshold.
				if (pullRefreshEnable && headerHeight >= pullHeight) {
					refreshing = true;
					setHeaderHeight(pullHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
