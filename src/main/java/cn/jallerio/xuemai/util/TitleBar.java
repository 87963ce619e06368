package cn.jallerio.xuemai.util;

import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/**
 * The screen's top bar (layout title_bar, included by the screens): back, title, right text, right image.
 * One getter per view; the callers' other names for them:
 *   getBackButton()     getBackLayout, getBackView, getLeftButton, getLeftView          (id back = 0x7f0a0311)
 *   getTitleView()      getTitleText, getLeftTitleView, getTitleLayout                   (id tvTopBarTitle)
 *   getRightTextView()  getRightText, getRightButton, getRightView, getRightTextLayout   (id tvTopBarRight = 0x7f0a0319)
 *   getRightImageView() getRightImage, getRightImageLayout, getMenuButton, getShareButton (id ivRightImage = 0x7f0a0318)
 *   getContainer()      the bar itself                                                   (id topBar)
 */
public class TitleBar {

	private View container;
	private View backButton;
	private TextView titleView;
	private TextView rightTextView;
	private TextView rightImageView;

	/**
	 * Each view is looked up once; a layout that lacks one of the ids gives null from that getter.
	 */
	public TitleBar(View root) {
		container = root.findViewById(R.id.topBar);
		backButton = root.findViewById(R.id.back);
		// The views with ids tvTopBarTitle, tvTopBarRight and ivRightImage must be TextViews or
		// subclasses of it, else this constructor throws ClassCastException.
		titleView = (TextView) root.findViewById(R.id.tvTopBarTitle);
		rightTextView = (TextView) root.findViewById(R.id.tvTopBarRight);
		rightImageView = (TextView) root.findViewById(R.id.ivRightImage);
	}

	public View getContainer() {
		return container;
	}

	public View getBackButton() {
		return backButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public TextView getRightImageView() {
		return rightImageView;
	}
}
