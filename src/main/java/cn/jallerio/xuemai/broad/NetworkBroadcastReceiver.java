/*
 * Passes connectivity-change broadcasts on to every listener in a shared static list, and stops
 * NewService when the device shuts down. Each received action is logged before it is checked.
 */
package cn.jallerio.xuemai.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import cn.jallerio.xuemai.newservice.NewService;
import cn.jallerio.xuemai.util.Logger;

import java.util.ArrayList;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so all receiver instances share it; it is iterated on each connectivity change, so
	 * adding or removing listeners from inside onNetworkChanged would throw
	 * ConcurrentModificationException.
	 */
	public static ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();
	@Override
	public void onReceive(Context context, Intent rIntent) {
		String action = rIntent.getAction();
		
	    Logger.log("XMAN", "广播监听Action:" + action);
	    if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
	    	if (listeners.size() > 0) {
	    		for (NetworkListener listener : listeners) {
			    	listener.onNetworkChanged();
		    	}
	    	}
	    } else if (rIntent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            Logger.log("XMAN", "手机关机, 停止服务");
            // 关闭服务
            Intent service = new Intent(context, NewService.class);
            // Stopping by explicit component intent ends NewService whether or not this context
            // started it.
            context.stopService(service);
        }
	}

}
