// Stands in for the JS bridge SDK's com.qx.jssdk.service.ResultUtils (the SDK is served by no registry).
package com.qx.jssdk.service;

import android.webkit.WebView;

import org.json.JSONObject;

/** Hands results back to the page in the WebView given to init. */
public class ResultUtils {

	private static WebView webView;

	public static void init(WebView view) {
		webView = view;
	}

	/** Calls the page's function window[callback](data, success), if the page has one. */
	public static void startHtml4Data(String data, String callback, boolean success) {
		final WebView view = webView;
		if (view == null) {
			return;
		}
		final String script = "javascript:(function(f){if(typeof f=='function'){f(" + JSONObject.quote(data) + ","
				+ success + ");}})(window[" + JSONObject.quote(callback) + "]);";
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(script);
			}
		});
	}
}
