package net.garrobex;

import java.util.List;

/**
 * Cookie存储接口
 */
public interface CookieJar {

    List<la.m_2> loadForRequest(la.v_2 url);

    void saveFromResponse(la.v_2 url, List<la.m_2> cookies);

    void clear();
}
