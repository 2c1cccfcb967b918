/*
 * Runs HTTP requests off the caller's thread by queuing each one on the executor from
 * SingleThreadExecutor.getInstance(). Each task creates an IHttpRequest from HttpRequestFactory to
 * do the request. Both methods report through JsonCallBack.onFinish the same way: code 0 with a
 * null message and the JSON on success, or code -3 with a fixed error text and null JSON on
 * failure.
 */
package com.ct108.tcysdk.http.base;

import com.ct108.tcysdk.tools.LogTcy;
import com.ct108.tcysdk.tools.SingleThreadExecutor;

import org.json.JSONObject;

/**
 * 功能：net帮助类
 */
public class HttpUtils {
	/**
	 * 功能：普通原生Json请求
	 * 
	 * @param urlAddress
	 * @param data
	 * @param callback
	 */
	public static void postJsonResult(final String urlAddress, final JSONObject data,
			final JsonCallBack callback) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogTcy.LogD(urlAddress);
				if (data != null) {
					LogTcy.LogD(data.toString());
				}
				// The request object is obtained inside the task, so its creation also happens on
				// the executor thread rather than the caller's.
				IHttpRequest httpRequest = HttpRequestFactory.Create();
				try {
					// 1: POST
					httpRequest.request(1, urlAddress, data,
							new IHttpRequest.Response() {
								@Override
								public void OnListener(JSONObject jsonObj) {
									callback.onFinish(0, null, jsonObj);
								}
							}, new IHttpRequest.ErrorResponse() {
								@Override
								public void OnListener(String error) {
									callback
											.onFinish(-3,
													"网络服务异常", null);
								}
							});
				} catch (Exception e) {
					// An exception thrown while starting the request gets the same code and text
					// as the error listener, so callers handle a single failure path.
					callback.onFinish(-3, "网络服务异常", null);
				}
			}
		});
	}

	/**
	 * 功能：get请求，不加密
	 * 
	 * @param urlAddress
	 * @param callback
	 */
	public static void getResult(final String urlAddress, final JsonCallBack callback) {
		SingleThreadExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				LogTcy.LogD(urlAddress);
				IHttpRequest httpRequest = HttpRequestFactory.Create();
				try {
					// 0: GET
					httpRequest.request(0, urlAddress, null,
							new IHttpRequest.Response() {
								@Override
								public void OnListener(JSONObject jsonObj) {
									callback.onFinish(0, null, jsonObj);
								}
							}, new IHttpRequest.ErrorResponse() {
								@Override
								public void OnListener(String error) {
									callback.onFinish(-3,
											"网络请求出错", null);
								}
							});
				} catch (Exception e) {
					callback.onFinish(-3, "网络请求出错", null);
				}
			}
		});
	}
}
