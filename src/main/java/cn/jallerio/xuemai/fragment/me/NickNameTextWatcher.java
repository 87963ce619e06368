/*
 * Toggles ModifyNickNameOrMobileNumber's clear button after each edit: visible while the input
 * holds text, gone once it is empty.
 */
package cn.jallerio.xuemai.fragment.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows ModifyNickNameOrMobileNumber's clear button while the input holds text. */
class NickNameTextWatcher implements TextWatcher {

    final ModifyNickNameOrMobileNumber activity;

    NickNameTextWatcher(ModifyNickNameOrMobileNumber a) {
        this.activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so the button also gives up its layout space while the field
        // is empty.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
