// Stands in for the Umeng update SDK's com.umeng.update.UpdateStatus (the SDK is served by no registry).
package com.umeng.update;

/** The status values UmengUpdateListener.onUpdateReturned receives. */
public class UpdateStatus {

	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
