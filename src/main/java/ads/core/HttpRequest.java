/*
 * Holds one outgoing HTTP request as mutable fields: URL, method, headers and body, where headers
 * and body may be null, as in the GETs that EventReporter sends. Headers and body have setters, so
 * they can be replaced after the request is built.
 */
package ads.core;

import java.util.Map;

public final class HttpRequest {

	public String url;
	public String method;
	public Map<String, String> headers;
	public byte[] body;

	public HttpRequest(final String url, final String method, final Map<String, String> headers, final byte[] body) {

		this.url = url;
		this.method = method;
		this.headers = headers;
		this.body = body;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, String> getHeaders() {

		return headers;
	}

	public void setHeaders(final Map<String, String> headers) {

		this.headers = headers;
	}

	public byte[] getBody() {

		return body;
	}

	public void setBody(final byte[] body) {

		this.body = body;
	}
}
