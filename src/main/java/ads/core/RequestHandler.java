/*
 * Declares the end handler of an interceptor chain, which sends an HttpRequest and returns its
 * HttpResponse.
 */
package ads.core;

import java.io.IOException;

/**
 * Sends a request and gives its response
 */
public interface RequestHandler {

	HttpResponse handle(HttpRequest request) throws IOException;
}
