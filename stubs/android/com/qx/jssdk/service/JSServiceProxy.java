// Stands in for the JS bridge SDK's com.qx.jssdk.service.JSServiceProxy (the SDK is served by no registry).
package com.qx.jssdk.service;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.qx.jssdk.other.ICustomMenusListener;
import com.qx.jssdk.other.MenuInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The object the app adds to its WebView (as "android"). The page calls
 * android.createMenu('[{"title":"..."},...]', callback) and android.dismissMenu(page);
 * results reach the page through ResultUtils (window[callback](data, success)).
 */
public class JSServiceProxy {

	private volatile ICustomMenusListener menusListener;

	/** The activity is not needed by this stand-in. */
	public JSServiceProxy(Activity activity) {
	}

	public void setCustomMenusListener(ICustomMenusListener listener) {
		menusListener = listener;
	}

	@JavascriptInterface
	public void createMenu(String menus, String callback) {
		ArrayList<MenuInfo> items = new ArrayList<MenuInfo>();
		try {
			JSONArray array = new JSONArray(menus);
			for (int i = 0; i < array.length(); i++) {
				items.add(new MenuInfo(array.getJSONObject(i).optString("title")));
			}
		} catch (JSONException e) {
			ResultUtils.startHtml4Data(e.getMessage(), callback, false);
			return;
		}
		ICustomMenusListener listener = menusListener;
		if (listener != null) {
			listener.createMenu(items, callback);
		}
	}

	@JavascriptInterface
	public void dismissMenu(String webPage) {
		ICustomMenusListener listener = menusListener;
		if (listener != null) {
			listener.dismissMenu(webPage);
		}
	}

	/** A QR code scanned for the page goes to its window.scanQRCode(data, success). */
	public void dealQRCode(String result) {
		ResultUtils.startHtml4Data(result, "scanQRCode", true);
	}

	public void clearData() {
		menusListener = null;
	}
}
