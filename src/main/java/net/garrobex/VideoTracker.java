/*
 * Keeps one static RequestBuilder for the process, so every caller of getRequestBuilder gets and
 * changes the same instance.
 */
package net.garrobex;

/**
 * 持有默认的请求构建器
 */
public class VideoTracker {

    public static RequestBuilder requestBuilder = new RequestBuilder();

    public static RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }
}
