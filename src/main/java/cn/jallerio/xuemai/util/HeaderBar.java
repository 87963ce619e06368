package cn.jallerio.xuemai.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/**
 * The first row of a contact list (layout header_bar): an icon, a title, and a line shown while the list is empty.
 * The callers' other names: getHeaderView = getView, setHeader = setIconAndTitle,
 * hideEmptyView = showContent, showEmptyView = showEmpty.
 */
public class HeaderBar {

	private View view;
	private ImageView iconView;
	private TextView titleView;
	private View emptyView;

	public HeaderBar(Context context) {
		// The view is inflated with no parent, so the caller adds it to the list.
		view = LayoutInflater.from(context).inflate(R.layout.header_bar, null);
		iconView = (ImageView) view.findViewById(R.id.header_icon);
		titleView = (TextView) view.findViewById(R.id.header_title);
		emptyView = view.findViewById(R.id.header_empty);
	}

	public View getView() {
		return view;
	}

	public void setIconAndTitle(int drawableId, String title) {
		iconView.setImageResource(drawableId);
		titleView.setText(title);
	}

	/** The list has items: hide the empty line. */
	public void showContent() {
		// GONE rather than INVISIBLE, so the empty line takes no space.
		emptyView.setVisibility(View.GONE);
	}

	/** The list is empty: show the empty line. */
	public void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}
}
