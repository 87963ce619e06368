/*
 * Opens the browser screen's menu when the title-bar icon is tapped, reaching the activity through
 * the handler and passing the tapped view to showMenu.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

/**
 * 多个菜单项时，标题栏右侧图标打开菜单
 */
class BrowserMenuButtonClickListener implements View.OnClickListener {

    final BrowserHandler handler;

    BrowserMenuButtonClickListener(BrowserHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.showMenu(v);
    }
}
