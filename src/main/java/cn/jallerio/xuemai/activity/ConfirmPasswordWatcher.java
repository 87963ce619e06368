/*
 * Shows btnPasswordShow on the password-change screen while the watched field holds text, and
 * hides it (GONE) once the field is empty.
 */
package cn.jallerio.xuemai.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 新密码输入框有内容时显示明文/密文切换按钮
 */
class ConfirmPasswordWatcher implements TextWatcher {

    final ModificationPasswordActivity2 activity;

    ConfirmPasswordWatcher(ModificationPasswordActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged acts. Checking the final length covers typing, pasting and
        // clearing alike; for example, deleting the last character gives length 0 and hides the
        // button.
        activity.btnPasswordShow.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
