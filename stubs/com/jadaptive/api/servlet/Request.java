/* Stand-in for the host platform: the request and response being served on this thread. */
package com.jadaptive.api.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Request {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<>();

	public static HttpServletRequest get() {
		return REQUEST.get();
	}

	public static HttpServletResponse response() {
		return RESPONSE.get();
	}

	public static void set(HttpServletRequest request, HttpServletResponse response) {
		REQUEST.set(request);
		RESPONSE.set(response);
	}
}
