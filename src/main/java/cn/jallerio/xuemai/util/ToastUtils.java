/*
 * Shows text through one static Toast, created on first use and reused afterwards with its text
 * replaced, so rapid calls update a single toast instead of queueing several. The first call fixes
 * the duration: a later showLongToast reusing a short toast stays short, and the reverse holds
 * too.
 */
package cn.jallerio.xuemai.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, int resId) {
        // Context must be non-null on the first call; otherwise the else branch runs setText on
        // the still-null field.
        if (toast == null && context != null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showToast(Context context, CharSequence  resId) {
        if (toast == null && context != null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void showLongToast(Context context, CharSequence resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
