// Stands in for the Umeng update SDK's com.umeng.update.UpdateResponse (the SDK is served by no registry).
package com.umeng.update;

/** The update found; the app only passes it back to UmengUpdateAgent.showUpdateDialog. */
public class UpdateResponse {
}
