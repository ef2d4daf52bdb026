// Stand-in for xUtils 2's HttpRequest: only the request method names that callers pass to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		POST
	}
}
