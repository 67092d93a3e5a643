/*
 * Cookie storage contract: which cookies to send for a URL, which cookies to keep from a response,
 * and clearing them all.
 */
package net.garrobex;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie存储接口
 */
public interface CookieJar {

    List<Cookie> loadForRequest(HttpUrl url);

    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    void clear();
}
