/*
 * Lets registered ResponseInterceptors answer an OkHttp call before it reaches the network.
 * intercept asks them from the last added to the first and returns the first non-null Response. If
 * all return null, or none are registered, the call proceeds unchanged. StubInterceptor is a base
 * class that builds a 200 JSON response for requests whose URL it matches.
 */
package net.garrobex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 拦截器链路，从最后添加的拦截器开始调用，返回第一个非空响应
 */
public class InterceptorChain implements Interceptor {

    /**
     * addInterceptor and removeInterceptor keep this list free of nulls and of duplicates as
     * judged by equals through contains.
     */
    public List<ResponseInterceptor> interceptors = new ArrayList<>();

    /**
     * Reverse order means an interceptor added later overrides an earlier one for the same
     * request. With [a, b], b is asked first, and a only if b returns null.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (interceptors.size() != 0) {
            for (int i=interceptors.size()-1;i>=0;i--) {
                Response intercepted = interceptors.get(i)
                        .intercept(chain);
                if (intercepted != null) {
                    return intercepted;
                }
            }
        }
        return chain.proceed(chain.request());
    }

    public InterceptorChain clearInterceptors() {
        interceptors.clear();
        return this;
    }

    public InterceptorChain addInterceptor(ResponseInterceptor interceptor) {
        // Adding the same instance twice keeps a single entry.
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

        /**
         * Return null to let the next interceptor, and finally the network, handle the call.
         */
        Response intercept(Interceptor.Chain chain);

    }

    /**
     * 对匹配的请求直接返回构造的响应
     * @param <T> 响应内容的类型
     */
    public static abstract class StubInterceptor<T> implements ResponseInterceptor {

        /**
         * matches and matchesPath default to false, so a subclass that overrides neither matches
         * only by getPathSuffix.
         */
        public boolean matches(HttpUrl url,okhttp3.Request request) {
            return false;
        }

        public boolean matchesPath(String path) {
            return false;
        }

        /**
         * A non-null result is returned as it is, in place of the built 200 response.
         */
        public Response getCachedResponse(okhttp3.Request request) {
            return null;
        }

        public ResponseBody getBody(okhttp3.Request request) {
            return null;
        }

        public abstract String getPathSuffix();

        public abstract T createBody(okhttp3.Request request);

        /**
         * Matching is tried in order: matches, then matchesPath on the URL's encodedPath(), then a
         * non-empty path suffix. With no match this returns null, so the chain moves on.
         */
        @Override
        public Response intercept(Interceptor.Chain chain) {
            Response intercepted = null;
            okhttp3.Request request = chain.request();
            HttpUrl url = request.url();
            boolean shouldHandleUrl = matches(url, request);

            if (!shouldHandleUrl) {
                shouldHandleUrl = matchesPath(request.url().encodedPath());
            }
            if (!shouldHandleUrl) {
                String suffix = getPathSuffix();
                // A null or empty suffix never matches. With suffix "/config", the path
                // "/api/config" matches.
                shouldHandleUrl = (suffix != null && !suffix.equals("")) && url.encodedPath().endsWith(suffix);
            }
            if (shouldHandleUrl) {
                intercepted = getCachedResponse(request);
                if (intercepted != null) {
                    return intercepted;
                }
                Response.Builder builder = new Response.Builder();
                ResponseBody body = null;
                // Protocol, status and message are fixed, and the original request is attached to
                // the response.
                builder.protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("ok")
                        .request(request);
                // getBody takes precedence. Only when it returns null is createBody used: a String
                // result is used as it is, and anything else is passed to serializer.toJson.
                body = getBody(request);
                if (body == null) {
                    Gson serializer = new Gson();
                    T content = createBody(request);
                    // Null content is not a String, so it goes through toJson, which yields the
                    // text null.
                    String out = !(content instanceof String) ? serializer.toJson(content) : (String)content;
                    body = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), out);

                }
                builder.body(body);
                intercepted = builder.build();
            }
            return intercepted;
        }
    }

}
