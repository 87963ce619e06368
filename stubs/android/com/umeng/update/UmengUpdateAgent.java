// Stands in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (the SDK and its cloud service are
// served by no registry): there is no update service here, so every check answers "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	/** Nothing pops up here, so the setting has no effect. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Answers at once, on the caller's thread; Umeng's agent asks its server and answers later.
	 */
	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(UpdateStatus.No, null);
		}
	}

	/** Never reached, as no update is ever reported. */
	public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
	}
}
