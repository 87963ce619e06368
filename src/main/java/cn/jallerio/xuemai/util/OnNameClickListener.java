/*
 * Callback that receives the tapped view and the User behind a clicked name span.
 */
package cn.jallerio.xuemai.util;

import android.view.View;

import cn.jallerio.xuemai.model.User;

public interface OnNameClickListener {
    void onNameClick(View v, User name);
}
