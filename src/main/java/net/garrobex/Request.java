/*
 * Holds one RequestBuilder, created with the request and returned as the same instance each time.
 */
package net.garrobex;

/**
 * 请求
 */
public class Request {

    public RequestBuilder builder = new RequestBuilder();

    public RequestBuilder getBuilder() {
        return builder;
    }
}
