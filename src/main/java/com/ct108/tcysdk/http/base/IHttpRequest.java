/*
 * Request contract that reports a JSON result or an error string through its nested callbacks.
 */
package com.ct108.tcysdk.http.base;

import org.json.JSONObject;

public interface IHttpRequest {
	// method 0: GET, 1: POST
	void request(int method, String url, JSONObject data, Response response, ErrorResponse error);

	interface Response {
		void OnListener(JSONObject jsonObj);
	}

	interface ErrorResponse {
		void OnListener(String error);
	}
}
