/*
 * Click handler that does nothing when clicked.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final ChatAdapter adapter;

	EmptyClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
