package net.garrobex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MemoryCookieStore implements CookieJar, Iterable<la.m_2> {

    public HashSet<CookieEntry> cookies;

    public MemoryCookieStore() {
        this.cookies = new HashSet<>();
    }

    @Override
    public synchronized List<la.m_2> loadForRequest(la.v_2 url) {
        List<la.m_2> predicate = new ArrayList<la.m_2>();
        Iterator<la.m_2> it = iterator();
        while (it.hasNext()) {
            la.m_2 cookie = it.next();
            // Entries whose b() is below the current time in milliseconds are removed from the
            // store while loading. The rest are returned only if a(url) holds.
            if (cookie.b() < System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.a(url)) {
                predicate.add(cookie);
            }
        }
        return predicate;
    }

    @Override
    public synchronized void saveFromResponse(la.v_2 url, List<la.m_2> cookies) {
        for (CookieEntry entry : CookieEntry.wrap(cookies)) {
            // HashSet.add keeps an existing equal element, so the old entry is removed first to
            // let the new one replace it.
            this.cookies.remove(entry);
            this.cookies.add(entry);
        }
    }

    @Override
    public synchronized void clear() {
        this.cookies.clear();
    }

    @Override
    public Iterator<la.m_2> iterator() {
        final Iterator<CookieEntry> delegate = this.cookies.iterator();
        return new Iterator<la.m_2>() {

            @Override
            public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override
            public la.m_2 next() {
                return delegate.next().getCookie();
            }

            @Override
            public void remove() {
                // Removal passes through to the backing set, which loadForRequest relies on.
                delegate.remove();
            }

        };
    }

}
