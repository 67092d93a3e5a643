/*
 * Sends an HttpRequest through HttpURLConnection and copies the status, the final URL, the content
 * type and the body into a new HttpResponse.
 */
package ads.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * RequestHandler over HttpURLConnection
 */
public final class UrlConnectionHandler implements RequestHandler {

	@Override
	public HttpResponse handle(final HttpRequest request) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		connection.setRequestMethod(request.getMethod());

		// Headers and body are optional: a null map sends no extra headers, and a null body sends
		// nothing.
		if (request.getHeaders() != null) {
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}

		if (request.getBody() != null) {
			// setDoOutput must come before getOutputStream. The body is fully written before
			// getResponseCode starts reading the answer.
			connection.setDoOutput(true);
			final OutputStream out = connection.getOutputStream();
			out.write(request.getBody());
			out.close();
		}

		final HttpResponse response = new HttpResponse();
		response.setStatusCode(connection.getResponseCode());
		// getURL gives the URL after any redirects that the connection followed.
		response.setUrl(connection.getURL().toString());
		response.setMimeType(connection.getContentType());

		// getInputStream throws IOException for a status of 400 or above, so such answers end in
		// an exception instead of a response carrying that code.
		final InputStream in = connection.getInputStream();
		response.setBody(in.readAllBytes());
		in.close();
		connection.disconnect();

		return response;
	}
}
