// Stands in for the JS bridge SDK's com.qx.jssdk.util.MediaUtil (the SDK is served by no registry).
package com.qx.jssdk.util;

public class MediaUtil {

	/** This stand-in bridge plays no music, so there is nothing to stop. */
	public static void stopPlayMusic() {
	}
}
