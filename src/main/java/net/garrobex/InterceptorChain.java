package net.garrobex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import la.d0_2;
import la.f0_2;
import la.g0_2;

/**
 * 拦截器链路，从最后添加的拦截器开始调用，返回第一个非空响应
 */
public class InterceptorChain implements la.w_2 {

    public List<ResponseInterceptor> interceptors = new ArrayList<>();

    /**
     * Tries interceptors from the last added to the first. The first non-null response is
     * returned. Otherwise the request proceeds unchanged.
     */
    @Override
    public f0_2 a(la.w_2.a chain) throws IOException {
        if (interceptors.size() != 0) {
            for (int i=interceptors.size()-1;i>=0;i--) {
                f0_2 intercepted = interceptors.get(i)
                        .intercept(chain);
                if (intercepted != null) {
                    return intercepted;
                }
            }
        }
        d0_2 request = chain.request();
        return chain.a(request);
    }

    public InterceptorChain clearInterceptors() {
        interceptors.clear();
        return this;
    }

    public InterceptorChain addInterceptor(ResponseInterceptor interceptor) {
        // Null and equal duplicates are ignored, so each interceptor is tried at most once per
        // call.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public InterceptorChain removeInterceptor(ResponseInterceptor interceptor) {
        if (interceptor != null && interceptors.contains(interceptor)) {
            interceptors.remove(interceptor);
        }
        return this;
    }

    /**
     * 返回响应的拦截器，如果有则继续返回
     */
    public interface ResponseInterceptor {

        f0_2 intercept(la.w_2.a chain);

    }

    /**
     * 对匹配的请求直接返回构造的响应
     * @param <T> 响应内容的类型
     */
    public static abstract class StubInterceptor<T> implements ResponseInterceptor {

        public boolean matches(la.v_2 url,d0_2 request) {
            return false;
        }

        public boolean matchesPath(String path) {
            return false;
        }

        public f0_2 getCachedResponse(d0_2 request) {
            return null;
        }

        public g0_2 getBody(d0_2 request) {
            return null;
        }

        public abstract String getPathSuffix();

        public abstract T createBody(d0_2 request);

        /**
         * Matching is tried in order: matches, then matchesPath on the URL's c(), then a non-empty
         * path suffix. With no match this returns null, so the chain moves on.
         */
        @Override
        public f0_2 intercept(la.w_2.a chain) {
            f0_2 intercepted = null;
            d0_2 request = chain.request();
            la.v_2 url = request.h();
            boolean shouldHandleUrl = matches(url, request);

            if (!shouldHandleUrl) {
                shouldHandleUrl = matchesPath(request.h().c());
            }
            if (!shouldHandleUrl) {
                String suffix = getPathSuffix();
                shouldHandleUrl = (suffix != null && !suffix.equals("")) && url.c().endsWith(suffix);
            }
            if (shouldHandleUrl) {
                // A non-null cached response is returned instead of building one.
                intercepted = getCachedResponse(request);
                if (intercepted != null) {
                    return intercepted;
                }
                f0_2.a builder = new f0_2.a();
                g0_2 body = null;
                // Built responses are always HTTP/1.1 with code 200 and message ok, tied to the
                // original request.
                builder.a(la.b0_2.HTTP_1_1)
                        .a(200)
                        .a("ok")
                        .a(request);
                // getBody takes precedence. Only when it returns null is createBody used: a String
                // result is used as it is, and anything else is passed to serializer.a.
                body = getBody(request);
                if (body == null) {
                    ob.a serializer = new ob.a();
                    T b = createBody(request);
                    String out = !(b instanceof String) ? serializer.a(b) : (String)b;
                    body = g0_2.a(la.x_2.m, out);

                }
                builder.a(body);
                intercepted = builder.a();
            }
            return intercepted;
        }
    }

}
