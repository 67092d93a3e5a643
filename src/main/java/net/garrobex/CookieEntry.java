package net.garrobex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Cookie条目，名称、域名和路径相同即相等
 */
public class CookieEntry {

    public la.m_2 cookie;

    public CookieEntry(la.m_2 cookie) {
        this.cookie = cookie;
    }

    public static List<CookieEntry> wrap(List<la.m_2> cookies) {
        List<CookieEntry> entries = new ArrayList<>();
        for (la.m_2 cookie : cookies) {
            entries.add(new CookieEntry(cookie));
        }
        return entries;
    }

    public la.m_2 getCookie() {
        return cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CookieEntry)) {
            return false;
        }
        la.m_2 that = ((CookieEntry) other).cookie;
        return cookie.name().equals(that.name()) && cookie.domain().equals(that.domain())
                && cookie.path().equals(that.path());
    }

    @Override
    public int hashCode() {
        return Objects.hash(cookie.name(), cookie.domain(), cookie.path());
    }
}
