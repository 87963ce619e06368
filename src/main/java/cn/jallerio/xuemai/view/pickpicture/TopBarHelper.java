/*
 * Finds a screen's top-bar back button and title once under the given root, then sets their click
 * listener and text; each getTopBarHelper call builds a new holder.
 */
package cn.jallerio.xuemai.view.pickpicture;

import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/** The picker screens' top bar: a back button (ht_back_imgBtn_activity_conversation_commom) and a title (tv_title). */
public class TopBarHelper {

	private final View backButton;
	private final TextView titleView;

	/**
	 * If root lacks either id, that field is null and its setter throws.
	 */
	private TopBarHelper(View root) {
		backButton = root.findViewById(R.id.ht_back_imgBtn_activity_conversation_commom);
		titleView = (TextView) root.findViewById(R.id.tv_title);
	}

	public static TopBarHelper getTopBarHelper(View root) {
		return new TopBarHelper(root);
	}

	public void setImgBtnBackOnClickListener(View.OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	public void setTopBarTitleContent(String title) {
		titleView.setText(title);
	}
}
