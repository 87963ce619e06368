/*
 * Clickable span bound to one User: a tap forwards the view and that user to the given
 * OnNameClickListener. It is drawn in the item_dynamic_tv_name colour with no underline.
 */
package cn.jallerio.xuemai.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.User;

class NameClickSpan extends ClickableSpan {

    //点击事件监听器
    private OnNameClickListener listener;
    private User name;

    NameClickSpan(OnNameClickListener l, User name) {
        super();
        listener = l;
        this.name = name;
    }

    @Override
    public void onClick(View widget) {
        // The listener is called without a null check, so it must be supplied.
        listener.onNameClick(widget, name);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(BaseApp.getInstance().getResources().getColor(R.color.item_dynamic_tv_name));
        ds.setUnderlineText(false);
    }
}
