/*
 * Wraps an OkHttp Cookie so that equality and hashing use only name, domain and path, ignoring
 * value and expiry. A set of entries therefore holds one cookie per name, domain and path.
 */
package net.garrobex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;

/**
 * Cookie条目，名称、域名和路径相同即相等
 */
public class CookieEntry {

    public Cookie cookie;

    public CookieEntry(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Wraps each cookie in order without copying it, and the returned list is new.
     */
    public static List<CookieEntry> wrap(List<Cookie> cookies) {
        List<CookieEntry> entries = new ArrayList<>();
        for (Cookie cookie : cookies) {
            entries.add(new CookieEntry(cookie));
        }
        return entries;
    }

    public Cookie getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CookieEntry)) {
            return false;
        }
        Cookie that = ((CookieEntry) other).cookie;
        return cookie.name().equals(that.name()) && cookie.domain().equals(that.domain())
                && cookie.path().equals(that.path());
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal entries hash alike.
        return Objects.hash(cookie.name(), cookie.domain(), cookie.path());
    }
}
