/*
 * Shows a long toast centred on screen, whose view is inflated from view_custom_toast with the
 * text placed in toast_text. One Toast object is kept in a static field and reused across calls,
 * while both branches inflate a fresh view each time. The Toast keeps the context it was first
 * created with.
 */
package cn.jallerio.xuemai.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jallerio.xuemai.R;

public class CustomToast {
    private static Toast toast;

    public static void showCustomToast(Context context, CharSequence text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            View view = inflater.inflate(R.layout.view_custom_toast, null, false);
            TextView tv = (TextView) view.findViewById(R.id.toast_text);
            tv.setText(text);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            View view = inflater.inflate(R.layout.view_custom_toast, null, false);
            TextView tv = (TextView) view.findViewById(R.id.toast_text);
            tv.setText(text);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
