/*
 * Caps the add-dynamic text at 200 characters. It keeps the text reference seen before each
 * change, and after the change trims the input and shows a limit toast when that text is longer
 * than 200.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.text.Editable;
import android.text.TextWatcher;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.util.ToastUtils;

/**
 * 限制发布文字数量
 */
class DynamicTextLimitWatcher implements TextWatcher {
    private CharSequence previousText;
    private int selectionStart;
    private int selectionEnd;
    final AddDynamicActivity activity;

    DynamicTextLimitWatcher(AddDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Stores the CharSequence reference passed in; afterTextChanged later reads its length.
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = activity.contentEdit.getSelectionStart();
        selectionEnd = activity.contentEdit.getSelectionEnd();
        if (previousText.length() > 200) {
            ToastUtils.showToast(activity.context, R.string.limit_default);
            // Deletes from one before the selection start up to the selection end. With the cursor
            // at 201 and no selection, this removes the character at index 200.
            editable.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            // The edited text is set back into the field, and the cursor is placed at the saved
            // selection start.
            activity.contentEdit.setText(editable);
            activity.contentEdit.setSelection(tempSelection);
        }
    }
}
