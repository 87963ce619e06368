/*
 * Moves focus to the comment input and asks the input method manager to toggle the soft keyboard.
 * If that throws, a toast is shown instead.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jallerio.xuemai.util.ToastUtils;

class DetailsInputFocusListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsInputFocusListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.inputEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.inputEdit
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown,
            // so a second tap can close it again.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            ToastUtils.showToast(activity.context, "你还是点输入框吧，我打不开它~囧~");
        }
    }
}
