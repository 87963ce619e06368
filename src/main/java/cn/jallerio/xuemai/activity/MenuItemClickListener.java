/*
 * Runs the tapped entry of the browser's menu popup: the MenuInfo at that position supplies the
 * title passed with menuTitle to ResultUtils.startHtml4Data, and then the popup closes.
 */
package cn.jallerio.xuemai.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qx.jssdk.other.MenuInfo;
import com.qx.jssdk.service.ResultUtils;

/**
 * 点击网页菜单项：把菜单项交给网页的回调，并关闭菜单
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final BrowserActivity activity;

    MenuItemClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuItems directly, so the list must stay in the same order as the
        // popup's rows.
        MenuInfo info = (MenuInfo) activity.menuItems.get(position);
        ResultUtils.startHtml4Data(info.getTitle(), activity.menuTitle, true);
        activity.menuPopup.dismiss();
    }
}
