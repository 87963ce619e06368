// Stands in for xUtils 2.x com.lidroid.xutils.http.HttpHandler (xUtils is served by no registry).
package com.lidroid.xutils.http;

/** What HttpUtils.send and download return; the app keeps it and calls nothing on it. */
public class HttpHandler {
}
