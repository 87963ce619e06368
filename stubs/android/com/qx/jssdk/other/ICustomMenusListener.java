// Stands in for the JS bridge SDK's com.qx.jssdk.other.ICustomMenusListener (the SDK is served by no registry).
package com.qx.jssdk.other;

import java.util.ArrayList;

/** Told by JSServiceProxy when the page creates or dismisses its title-bar menu (called on the bridge thread). */
public interface ICustomMenusListener {

	void createMenu(ArrayList<MenuInfo> menuItems, String title);

	void dismissMenu(String webPage);
}
