/*
 * Caches the views of one dynamic list row together with the listeners bound to them, so a row can
 * be reused without looking its views up again. Each listener reads its item from the adapter's
 * dataList by position.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.util.NameLinkHelper;
import cn.jallerio.xuemai.view.NoScrollGridView;

/**
 * Main holder class for dynamic item views.
 */
class DynamicViewHolder {
	/**
	 * The adapter that built this holder, fixed for the holder's lifetime.
	 */
	final DynamicListAdapter owner;
	ImageView avatar;
	TextView nameText;
	TextView timeText;
	LinearLayout container;
	ProfileListAdapter imageAdapter;
	NoScrollGridView imageGrid;
	TextView likeCount;
	ImageView likeIcon;
	TextView commentCount;
	TextView shareText;
	TextView contentText;
	TextView moreText;
	LinearLayout commentLayout;
	RelativeLayout headerLayout;
	LinearLayout footerLayout;
	LinearLayout likeLayout;
	LinearLayout actionLayout;
	LinearLayout shareLayout;
	View divider;
	ImageView moreIcon;
	View bottomLine;
	NameLinkHelper helper;
	
	// Listeners for this item's views.
	UserPageClickListener userPageClickListener;
	/**
	 * This listener and userPageClickListener have identical click behavior: both open the person
	 * screen for the item's author.
	 */
	UserProfileClickListener userProfileClickListener;
	UserClickListener userClickListener;
	FragmentDetailClickListener fragmentDetailListener;
	DetailClickListener detailListener;
	LikeClickListener likeListener;
	CopyLongClickListener copyLongClickListener;
	ContentLongClickListener contentLongClickListener;
	ShowDialogClickListener showDialogListener;
	ActionClickListener actionListener;
	
	DynamicViewHolder(DynamicListAdapter owner) {
		this.owner = owner;
	}
}
