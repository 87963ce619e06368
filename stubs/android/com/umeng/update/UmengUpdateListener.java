// Stands in for the Umeng update SDK's com.umeng.update.UmengUpdateListener (the SDK is served by no registry).
package com.umeng.update;

public interface UmengUpdateListener {

	/** status: an UpdateStatus value; info is null unless status is UpdateStatus.Yes. */
	void onUpdateReturned(int status, UpdateResponse info);
}
