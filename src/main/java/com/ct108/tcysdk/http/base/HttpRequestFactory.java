/*
 * Always returns a new HttpURLConnection-based IHttpRequest.
 */
package com.ct108.tcysdk.http.base;

public class HttpRequestFactory {
	public static IHttpRequest Create() {
		return new HttpUrlConnectionRequest();
	}
}
