/*
 * Confirm-button listener for RegisterResultHandler's error dialogs. A click only dismisses the
 * dialog that was clicked; the stored handler is never read.
 */
package cn.jallerio.xuemai.activity;

import cn.jallerio.xuemai.view.SweetAlertDialog;

/**
 * 弹窗消失监听器
 *
 */
class RegisterAlertDismissListener implements SweetAlertDialog.OnSweetClickListener {
    final RegisterResultHandler handler;

    /**
     * 构造器
     *
     * @param handler 所属处理者
     */
    RegisterAlertDismissListener(RegisterResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }
}
