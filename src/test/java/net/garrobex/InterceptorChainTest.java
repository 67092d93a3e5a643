/*
 * Checks that an InterceptorChain inside a real OkHttp client answers a request from an added
 * interceptor that matches it, and otherwise lets the call go on to a fallback interceptor that
 * replies 404 "on". Stub implements those interceptors, with public fields that fix what each
 * match hook returns. send builds the client so the call flows through the chain and then the
 * fallback. call flattens the response to "code message body" so the assertions stay short. The
 * second test covers the order in which matches are tried, ignored nulls and duplicates, and
 * removal.
 */
package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;

public class InterceptorChainTest {

    /**
     * Each hook returns a field the test sets, so one class can match by path suffix, by whole
     * URL, by exact path or by carrying a cached response. Unset fields leave match false, path
     * null and cached null, so those hooks never match.
     */
    static class Stub extends InterceptorChain.StubInterceptor<Object> {
        String suffix, path;
        Object body;
        boolean match;
        Response cached;

        Stub(String suffix, Object body) {
            this.suffix = suffix;
            this.body = body;
        }

        @Override public boolean matches(HttpUrl url, okhttp3.Request request) { return match; }
        @Override public boolean matchesPath(String p) { return p.equals(path); }
        @Override public Response getCachedResponse(okhttp3.Request request) { return cached; }
        @Override public String getPathSuffix() { return suffix; }
        @Override public Object createBody(okhttp3.Request request) { return body; }
    }

    /** Runs the interceptor in an OkHttp client on a GET of url; going on answers 404 "on". */
    static Response send(Interceptor interceptor, String url) throws IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        // Interceptors run in the order added, so the chain sees the call first and the fallback
        // runs only when the chain proceeds; assertSame proves the request reaches the fallback
        // unchanged.
        return new OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(chain -> {
            assertSame(request, chain.request());
            return new Response.Builder().protocol(Protocol.HTTP_1_1).code(404).message("on")
                    .request(chain.request()).body(ResponseBody.create(null, "")).build();
        }).build().newCall(request).execute();
    }

    static String call(Interceptor interceptor, String url) throws IOException {
        Response r = send(interceptor, url);
        // trim drops the trailing space left by an empty body, so a call that falls through reads
        // "404 on".
        return (r.code() + " " + r.message() + " " + r.body().string()).trim();
    }

    @Test
    public void stubsAnswerWhenTheyMatch() throws IOException {
        Stub text = new Stub("/text", "plain"), json = new Stub("/json", Collections.singletonMap("k", 1));
        Stub byUrl = new Stub("", "url"), byPath = new Stub(null, "path"), cached = new Stub("/c", null);
        byUrl.match = true;
        byPath.path = "/p";
        // An empty chain proceeds, so this is the fallback's 404 response; it is kept to check
        // that it comes back as the very same object.
        cached.cached = send(new InterceptorChain(), "http://127.0.0.1/c");
        String base = "http://127.0.0.1";

        // Suffix "/text" answers "/a/text", so a suffix need not be the whole path.
        assertEquals("200 ok plain", call(new InterceptorChain().addInterceptor(text), base + "/a/text"));
        // A map body comes back serialized as JSON: {"k":1}.
        assertEquals("200 ok {\"k\":1}", call(new InterceptorChain().addInterceptor(json), base + "/json"));
        assertEquals("200 ok url", call(new InterceptorChain().addInterceptor(byUrl), base + "/any"));
        assertEquals("200 ok path", call(new InterceptorChain().addInterceptor(byPath), base + "/p"));
        // "/p/q" is not equal to "/p" and the suffix is null, so nothing matches and the call
        // falls through.
        assertEquals("404 on", call(new InterceptorChain().addInterceptor(byPath), base + "/p/q"));
        assertSame(cached.cached, send(new InterceptorChain().addInterceptor(cached), base + "/x/c"));
    }

    @Test
    public void lastAddedFirstNullsAndDuplicatesIgnoredRemoval() throws IOException {
        Stub first = new Stub("/s", "first"), last = new Stub("/s", "last");
        // Adding null and adding first a second time change nothing, which leaves two entries.
        InterceptorChain chain = new InterceptorChain().addInterceptor(first).addInterceptor(null)
                .addInterceptor(last).addInterceptor(first);
        assertEquals(2, chain.interceptors.size());
        // Both stubs match "/s" and last answers, even though first was added again after it, so a
        // repeated add does not move an entry to the front.
        assertEquals("200 ok last", call(chain, "http://127.0.0.1/s"));
        assertEquals("404 on", call(chain, "http://127.0.0.1/t"));
        // Removing last lets first answer; removing first as well leaves nothing to match.
        assertEquals("200 ok first", call(chain.removeInterceptor(last), "http://127.0.0.1/s"));
        assertEquals("404 on", call(chain.removeInterceptor(first), "http://127.0.0.1/s"));
    }
}
