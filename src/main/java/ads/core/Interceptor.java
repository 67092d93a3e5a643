package ads.core;

import java.io.IOException;

/**
 * Request interceptor of an InterceptorChain
 */
public interface Interceptor {

	/**
	 * @param request Request to handle
	 * @param next    Next handler of the chain
	 * @return Response
	 */
	HttpResponse intercept(HttpRequest request, RequestHandler next) throws IOException;
}
