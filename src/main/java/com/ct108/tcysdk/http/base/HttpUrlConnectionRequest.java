/*
 * Performs one blocking HTTP request and reports either the parsed JSON body or an error string.
 * With method 1 it POSTs the body as UTF-8 JSON; any other value sends no body. A non-2xx status,
 * an I/O error or an unparsable body all go to the error callback. The connection is disconnected
 * in every case.
 */
package com.ct108.tcysdk.http.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection请求，同步执行（HttpUtils已放在后台线程）
 */
public class HttpUrlConnectionRequest implements IHttpRequest {

	@Override
	public void request(int method, String url, JSONObject data, Response response, ErrorResponse error) {
		JSONObject json;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (method == 1) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				os.write((data == null ? "{}" : data.toString()).getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				error.OnListener("HTTP " + status);
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			json = new JSONObject(bos.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			error.OnListener(e.toString());
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// This runs after the finally block, so the success callback comes with the connection
		// already closed, and only when no error was reported.
		response.OnListener(json);
	}
}
