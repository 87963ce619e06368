package cn.jallerio.xuemai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jallerio.xuemai.R;

/** Network state (callers also wrote isConnected / isAvailable for isNetworkAvailable). */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null; no manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/** Tells the user when the network is gone (called when the connectivity changes); returns whether it is there. */
	public static boolean checkNetwork(Context context) {
		boolean available = isNetworkAvailable(context);
		if (!available) {
			ToastUtils.showToast(context, R.string.network_error);
		}
		return available;
	}
}
