/*
 * No-op page event hooks that FragmentPageAdapter forwards to; subclasses override only the events
 * they need.
 */
package cn.jallerio.xuemai.adapter;

public class PageChangeCallback {
	public void onPageSelected(int position) {
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
