/*
 * Runs the browser's single menu entry directly when the title-bar text is tapped: its title and
 * the screen's menuTitle go to ResultUtils.startHtml4Data.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;

import com.qx.jssdk.other.MenuInfo;
import com.qx.jssdk.service.ResultUtils;

/**
 * 只有一个菜单项时，标题栏右侧文字即该菜单项
 */
class BrowserMenuTextClickListener implements View.OnClickListener {

    final BrowserHandler handler;

    BrowserMenuTextClickListener(BrowserHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // menuItems must hold at least one MenuInfo here; an empty list makes get(0) throw.
        MenuInfo info = (MenuInfo) handler.activity.menuItems.get(0);
        ResultUtils.startHtml4Data(info.getTitle(), handler.activity.menuTitle, true);
    }
}
