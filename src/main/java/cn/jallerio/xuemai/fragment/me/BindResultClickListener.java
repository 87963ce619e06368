/*
 * Confirm-button listener for the timeout dialog that BindStudentHandler shows: it sends the user
 * to the login screen, closes the dialog, then finishes the bind screen.
 */
package cn.jallerio.xuemai.fragment.me;

import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.SweetAlertDialog.OnSweetClickListener;

class BindResultClickListener implements OnSweetClickListener {

    final BindStudentHandler handler;

    BindResultClickListener(BindStudentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        MainActivity.instance.gotoLogin();
        sDialog.dismiss();
        this.handler.activity.finish();
    }
}
