/*
 * Keeps one static indeterminate progress dialog. showProgress builds a new one only when none is
 * showing, so repeated calls keep the first dialog and its text. dismissProgress closes it only
 * while it is showing.
 */
package cn.jallerio.xuemai.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

	private static ProgressDialog progressDialog;

	public static void showProgress(Context context, String progressText) {
		if (progressDialog == null||!progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(context, null, progressText, true, true);
			// show was called with cancelable true; these calls then block both back-button and
			// outside-touch dismissal.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
