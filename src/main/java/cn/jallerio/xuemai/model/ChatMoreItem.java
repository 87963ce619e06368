/*
 * Holds an unchangeable icon resource id and title for one entry of the chat "more" panel.
 */
package cn.jallerio.xuemai.model;

import java.io.Serializable;

/**
 * 聊天界面“更多”面板的一项：图标和名称（adapter.IconListAdapter）
 */
@SuppressWarnings("serial")
public class ChatMoreItem implements Serializable {
	private int iconRes;
	private String title;

	public ChatMoreItem(int iconRes, String title) {
		this.iconRes = iconRes;
		this.title = title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getTitle() {
		return title;
	}
}
