/*
 * Checks MemoryCookieStore, an in-memory CookieJar. Saved cookies come back for a request only
 * when both host and path match, a cookie with the same name and path replaces the older one, an
 * expired cookie is not kept, and clear empties the store. The second test holds the store's
 * monitor to show that clear waits for it.
 */
package net.garrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import org.junit.Test;

public class MemoryCookieStoreTest {
    private static final HttpUrl URL = HttpUrl.get("http://127.0.0.1/a/b");

    private static List<Cookie> cookies(String... headers) {
        List<Cookie> cookies = new ArrayList<>();
        for (String header : headers) {
            cookies.add(Cookie.parse(URL, header));
        }
        return cookies;
    }

    private static List<String> load(CookieJar jar, String url) {
        List<String> values = new ArrayList<>();
        for (Cookie cookie : jar.loadForRequest(HttpUrl.get(url))) {
            values.add(cookie.name() + "=" + cookie.value());
        }
        // Sorting makes the expected lists independent of the order in which the store keeps its
        // cookies.
        Collections.sort(values);
        return values;
    }

    @Test
    public void savesMatchesReplacesExpiresAndClears() {
        MemoryCookieStore store = new MemoryCookieStore();
        store.saveFromResponse(URL, cookies("s=1; Path=/a", "t=2; Path=/a",
                "old=0; Path=/a; Expires=Thu, 01 Jan 1970 00:00:01 GMT"));
        // s=3 replaces s=1 because both have name s and path /a. s=4 has path /a/b and is kept
        // beside it, so the store holds three cookies.
        store.saveFromResponse(URL, cookies("s=3; Path=/a", "s=4; Path=/a/b"));

        assertEquals(Arrays.asList("s=3", "s=4", "t=2"), load(store, "http://127.0.0.1/a/b/c"));
        assertEquals(3, store.cookies.size());
        // "/a" lies outside path /a/b, so s=4 is left out.
        assertEquals(Arrays.asList("s=3", "t=2"), load(store, "http://127.0.0.1/a"));
        assertTrue(load(store, "http://127.0.0.1/c").isEmpty());
        // Cookies parsed without a Domain attribute are host-only, so a different host gets none.
        assertTrue(load(store, "http://localhost/a/b").isEmpty());

        store.clear();
        assertTrue(load(store, "http://127.0.0.1/a/b").isEmpty());
    }

    @Test
    public void clearWaitsWhileTheStoreIsInUse() throws InterruptedException {
        MemoryCookieStore store = new MemoryCookieStore();
        store.saveFromResponse(URL, cookies("s=1"));
        Thread clearing = new Thread(store::clear);
        synchronized (store) { // as loadForRequest and saveFromResponse hold it
            clearing.start();
            // join(500) times out while the monitor is held, so the cookie must still be there;
            // clear runs only once the monitor is released.
            clearing.join(500);
            assertEquals(1, store.cookies.size());
        }
        clearing.join();
        assertTrue(store.cookies.isEmpty());
    }
}
