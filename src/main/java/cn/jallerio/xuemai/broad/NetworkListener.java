/*
 * Callback that NetworkBroadcastReceiver calls, with no arguments, on connectivity change.
 */
package cn.jallerio.xuemai.broad;

public interface NetworkListener {
	public void onNetworkChanged();
}
