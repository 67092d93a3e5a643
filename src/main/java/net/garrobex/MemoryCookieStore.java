/*
 * Keeps cookies in memory as CookieEntry wrappers in a HashSet and serves them to HTTP calls.
 * saveFromResponse stores a response's cookies, loadForRequest drops expired ones and returns
 * those matching the URL, and clear empties the set; these three hold the store's lock. The
 * iterator unwraps entries on the fly, and its remove deletes from the set.
 */
package net.garrobex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieJar, Iterable<Cookie> {

    public HashSet<CookieEntry> cookies;

    public MemoryCookieStore() {
        this.cookies = new HashSet<>();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<Cookie>();
        Iterator<Cookie> it = iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Entries whose expiresAt() is below the current time in milliseconds are removed from the
            // store while loading. The rest are returned only if matches(url) holds.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Removing before adding replaces an equal entry with the new one, because HashSet.add
        // keeps the existing element. Equality is whatever CookieEntry defines.
        for (CookieEntry entry : CookieEntry.wrap(cookies)) {
            this.cookies.remove(entry);
            this.cookies.add(entry);
        }
    }

    @Override
    public synchronized void clear() {
        this.cookies.clear();
    }

    @Override
    public Iterator<Cookie> iterator() {
        // Takes no lock itself; loadForRequest uses it while holding the lock.
        final Iterator<CookieEntry> delegate = this.cookies.iterator();
        return new Iterator<Cookie>() {

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public Cookie next() {
                return delegate.next().getCookie();
            }

            @Override
            public void remove() {
                delegate.remove();
            }

        };
    }

}
