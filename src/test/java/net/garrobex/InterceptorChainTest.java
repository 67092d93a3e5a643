package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.Collections;

import la.b0_2;
import la.d0_2;
import la.f0_2;
import la.v_2;
import la.w_2;
import org.junit.Test;

public class InterceptorChainTest {

    static class Stub extends InterceptorChain.StubInterceptor<Object> {
        String suffix, path;
        Object body;
        boolean match;
        f0_2 cached;

        Stub(String suffix, Object body) {
            this.suffix = suffix;
            this.body = body;
        }

        @Override public boolean matches(v_2 url, d0_2 request) { return match; }
        @Override public boolean matchesPath(String p) { return p.equals(path); }
        @Override public f0_2 getCachedResponse(d0_2 request) { return cached; }
        @Override public String getPathSuffix() { return suffix; }
        @Override public Object createBody(d0_2 request) { return body; }
    }

    /** Plays the HTTP client: runs the interceptor on a GET of url; going on answers 404 "on". */
    static f0_2 send(w_2 interceptor, String url) throws IOException {
        d0_2 request = new d0_2(new okhttp3.Request.Builder().url(url).build());
        return interceptor.a(new w_2.a() {
            @Override public d0_2 request() { return request; }
            @Override public f0_2 a(d0_2 sent) {
                assertSame(request, sent);
                return new f0_2.a().a(b0_2.HTTP_1_1).a(404).a("on").a(sent).a();
            }
        });
    }

    static String call(w_2 interceptor, String url) throws IOException {
        okhttp3.Response r = send(interceptor, url).response;
        return r.code() + " " + r.message() + (r.body() == null ? "" : " " + r.body().string());
    }

    @Test
    public void stubsAnswerWhenTheyMatch() throws IOException {
        Stub text = new Stub("/text", "plain"), json = new Stub("/json", Collections.singletonMap("k", 1));
        Stub byUrl = new Stub("", "url"), byPath = new Stub(null, "path"), cached = new Stub("/c", null);
        byUrl.match = true;
        byPath.path = "/p";
        cached.cached = send(new InterceptorChain(), "http://127.0.0.1/c");
        String base = "http://127.0.0.1";

        assertEquals("200 ok plain", call(new InterceptorChain().addInterceptor(text), base + "/a/text"));
        assertEquals("200 ok {\"k\":1}", call(new InterceptorChain().addInterceptor(json), base + "/json"));
        assertEquals("200 ok url", call(new InterceptorChain().addInterceptor(byUrl), base + "/any"));
        assertEquals("200 ok path", call(new InterceptorChain().addInterceptor(byPath), base + "/p"));
        assertEquals("404 on", call(new InterceptorChain().addInterceptor(byPath), base + "/p/q"));
        assertSame(cached.cached, send(new InterceptorChain().addInterceptor(cached), base + "/x/c"));
    }

    @Test
    public void lastAddedFirstNullsAndDuplicatesIgnoredRemoval() throws IOException {
        Stub first = new Stub("/s", "first"), last = new Stub("/s", "last");
        InterceptorChain chain = new InterceptorChain().addInterceptor(first).addInterceptor(null)
                .addInterceptor(last).addInterceptor(first);
        assertEquals(2, chain.interceptors.size());
        assertEquals("200 ok last", call(chain, "http://127.0.0.1/s"));
        assertEquals("404 on", call(chain, "http://127.0.0.1/t"));
        assertEquals("200 ok first", call(chain.removeInterceptor(last), "http://127.0.0.1/s"));
        assertEquals("404 on", call(chain.removeInterceptor(first), "http://127.0.0.1/s"));
    }
}
