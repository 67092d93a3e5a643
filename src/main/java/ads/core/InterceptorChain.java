package ads.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Interceptor Chain
 *
 *
 * (The RequestHandler will be added as last)
 *
 *
 * Architecture :
 *
 * interceptor1.intercept(
 *   request,
 *   interceptor2.intercept(
 *     request,
 *     interceptor3.intercept(
 *       request,
 *       request_handler.process(request)
 *     )
 *   )
 * )
 */
public class InterceptorChain {
	public final ArrayList<Interceptor> interceptors;
	public RequestHandler initialHandler;
	public RequestHandler chainHead;

	public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Interceptor Chain Constructor
	 *
	 * @param requestHandler Request Handler
	 */
	public InterceptorChain(final RequestHandler requestHandler) {
		// Array list constructor
		interceptors = new ArrayList<>();
		// Store RequestHandler
		initialHandler = requestHandler;
		// Build Initial Chain (last interceptor is requestHandler)
		chainHead = initialHandler;
	}

	/**
	 * Rebuilds the chain by wrapping each interceptor around the next handler,
	 * starting from the initial handler
	 */
	private void rebuildChain() {
		// Initial handler should be the last interceptor (aka end of array)
		RequestHandler lastChildHandler = initialHandler;
		// Lock list for reading
		lock.readLock().lock();
		// For each interceptor in list
		for (int i = interceptors.size() - 1; i >= 0; i--) {
			// Wrap it
			lastChildHandler = wrapHandler(interceptors.get(i), lastChildHandler);
		}
		// Unlock list
		lock.readLock().unlock();
		// Store last handler as chain head
		chainHead = lastChildHandler;
	}

	/**
	 * Return the current top level request handler
	 *
	 * @return Last wrapped child RequestHandler
	 */
	public RequestHandler getChain() {
		return chainHead;
	}

	/**
	 * Wrap the given request handler agains next one
	 *
	 * @param interceptor    Interceptor to wrap
	 * @param nextInterceptor Next child interceptor to wrap interceptor around
	 * @return Wrapped request handler
	 */
	private RequestHandler wrapHandler(final Interceptor interceptor, final RequestHandler nextInterceptor) {
		return new RequestHandler() {

			@Override
			public HttpResponse handle(HttpRequest req) throws IOException {
				return interceptor.intercept(req, nextInterceptor);
			}
		};
	}

	/**
	 * Adds an interceptor at the end of the chain
	 *
	 * @param interceptor intercept to add
	 */
	public void addInterceptor(final Interceptor interceptor) {
		// Add interceptor
		lock.writeLock().lock();
		interceptors.add(interceptor);
		lock.writeLock().unlock();
		// Rebuild chain
		rebuildChain();
	}
}
