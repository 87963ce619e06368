// Stands in for xUtils 2.x com.lidroid.xutils.http.client.HttpRequest (xUtils is served by no registry).
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST; xUtils' HttpMethod also has PUT, DELETE, HEAD and more.
		 */
		GET, POST
	}
}
