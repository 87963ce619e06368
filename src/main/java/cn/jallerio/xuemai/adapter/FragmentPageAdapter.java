/*
 * Shows a list of fragments in a ViewPager. Each fragment is added to the FragmentManager on first
 * use, and its root view is placed directly in the pager. The constructor installs the instance as
 * both the pager's adapter and its page change listener. On each selection it calls onPause on the
 * previously selected fragment and, if the new one is added, onResume on it directly. It then
 * forwards the event to an optional PageChangeCallback.
 */
package cn.jallerio.xuemai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {

	private List fragments;
	private FragmentManager fragmentManager;
	private ViewPager viewPager;
	/**
	 * Index of the page last selected; it starts at 0, so the first onPageSelected pauses page 0.
	 */
	private int currentPosition = 0;
	private PageChangeCallback listener;

	public FragmentPageAdapter(FragmentManager fragmentManager,
			ViewPager viewPager, List fragments) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
		this.viewPager = viewPager;

		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	public void setPageChangeListener(PageChangeCallback callback) {
		this.listener = callback;
	}

	/**
	 * Only the view is detached and the fragment stays added, so a later instantiateItem skips the
	 * transaction and reattaches the same view.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((Fragment) fragments.get(position))
				.getView());
	}

	public int getCount() {
		return fragments.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) fragments.get(position);
		if (!fragment.isAdded()) { // 如果fragment还没有added
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			// Runs the add at once rather than later on the main loop, so the fragment's view can
			// be read below in this same call.
			fragmentManager.executePendingTransactions();
		}

		if (fragment.getView() != null) {
			// Skips addView when the view already has a parent, since adding a child that already
			// has one throws.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView()); // 为viewpager增加布局
			}
		}
		return fragment.getView();
	}

	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the fragment's view, not the
		// fragment itself.
		return view == object;
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		Fragment fragmentPause = ((Fragment) fragments
				.get(currentPosition));
		fragmentPause.onPause();
		if (((Fragment) fragments.get(position)).isAdded()) {
			Fragment fragmentResume = ((Fragment) fragments
					.get(position));
			fragmentResume.onResume();
		}

		currentPosition = position;

		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
