// Stands in for xUtils 2.x com.lidroid.xutils.bitmap.PauseOnScrollListener (xUtils is served by no registry).
package com.lidroid.xutils.bitmap;

import android.widget.AbsListView;

import com.lidroid.xutils.BitmapUtils;

/** Fills the list's scroll-listener slot; this BitmapUtils does not pause its loads while a list scrolls. */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Both flags are ignored; in xUtils they choose whether scrolling and flinging pause the
	 * loads.
	 */
	public PauseOnScrollListener(BitmapUtils bitmapUtils, boolean pauseOnScroll, boolean pauseOnFling) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
