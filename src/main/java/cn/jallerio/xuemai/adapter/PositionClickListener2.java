package cn.jallerio.xuemai.adapter;

import android.view.View;

class PositionClickListener2 implements View.OnClickListener {

	final ChatAdapter adapter;
	int position;

	public PositionClickListener2(ChatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
	}
}
