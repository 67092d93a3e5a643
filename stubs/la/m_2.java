// Stand-in for OkHttp's Cookie (shrunk name); hands on to okhttp3.Cookie.
package la;

import okhttp3.Cookie;

public class m_2 {
    public final Cookie cookie;

    public m_2(Cookie cookie) {
        this.cookie = cookie;
    }

    /** Whether the cookie goes with this URL. */
    public boolean a(v_2 url) {
        return cookie.matches(url.url);
    }

    /** Expiry in milliseconds. */
    public long b() {
        return cookie.expiresAt();
    }

    public String name() {
        return cookie.name();
    }

    public String domain() {
        return cookie.domain();
    }

    public String path() {
        return cookie.path();
    }
}
