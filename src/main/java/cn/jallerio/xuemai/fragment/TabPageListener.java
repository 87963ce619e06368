/*
 * Page-change callback that forwards each selected position to ChatFragment.moveIndicator, keeping
 * the tab highlight and indicator in step with swipes.
 */
package cn.jallerio.xuemai.fragment;

import cn.jallerio.xuemai.adapter.PageChangeCallback;

class TabPageListener extends PageChangeCallback {
	
	private ChatFragment fragment;
	
	TabPageListener(ChatFragment fragment){
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.moveIndicator(position);
	}
}
