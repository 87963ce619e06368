// Stands in for the JS bridge SDK's com.qx.jssdk.other.MenuInfo (the SDK is served by no registry).
package com.qx.jssdk.other;

/** One title-bar menu item the page asked for. */
public class MenuInfo {

	private final String title;

	public MenuInfo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
