/*
 * Holds the status code, URL, raw body bytes and MIME type of an HTTP response, and derives text
 * and JSON from the body on demand. Text is decoded from the bytes as UTF-8, and the JSON getter
 * parses that text.
 */
package ads.core;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpResponse {

	// Body text is decoded as UTF-8
	public static final Charset UTF8 = Charset.forName("UTF-8");

	public int statusCode;
	public String url;
	public byte[] body;
	public String mimeType;

	public int getStatusCode() {

		return statusCode;
	}

	public void setStatusCode(final int statusCode) {

		this.statusCode = statusCode;
	}

	public byte[] getBody() {

		return body;
	}

	public void setBody(final byte[] body) {

		this.body = body;
	}

	public String getMimeType() {

		return mimeType;
	}

	public void setMimeType(final String mimeType) {

		this.mimeType = mimeType;
	}

	public String getBodyText() {

		// A null body yields null rather than a string, and the bytes are decoded again on each
		// call.
		return body == null ? null : new String(body, UTF8);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public JSONObject getBodyJson() throws JSONException {

		final String text = this.getBodyText();
		// A null body gives null instead of throwing, while text that is not a JSON object makes
		// the JSONObject constructor throw JSONException.
		return text == null ? null : new JSONObject(text);
	}

	public void setHeaders(final Map<String, List<String>> headers) {

	}

	public void setContentLength(final long contentLength) {

	}

	public void setEncoding(final String encoding) {

	}

	public void setTimeout(final long timeout) {

	}

	public void setDate(final long date) {

	}
}
