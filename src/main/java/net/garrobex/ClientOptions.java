/*
 * Collects HTTP client options in public fields: a response cache, a delay with its unit, and two
 * ordered lists of OkHttp interceptors. Each setter returns this, so calls can be chained.
 */
package net.garrobex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;

/**
 * 客户端设置
 */
public class ClientOptions {

    public Cache responseCache;

    /**
     * Stays 0 until setDelay is called, and delayUnit stays null until then.
     */
    public long delay;

    public TimeUnit delayUnit;

    /**
     * Interceptors stay in the order added, and nothing stops the same one from being added twice.
     */
    public List<Interceptor> networkInterceptors = new ArrayList<>();

    public List<Interceptor> applicationInterceptors = new ArrayList<>();

    public ClientOptions setResponseCache(Cache responseCache) {
        this.responseCache = responseCache;
        return this;
    }

    public ClientOptions setDelay(long delay, TimeUnit unit) {
        this.delay = delay;
        this.delayUnit = unit;
        return this;
    }

    public ClientOptions addNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
        return this;
    }

    public ClientOptions addApplicationInterceptor(Interceptor interceptor) {
        applicationInterceptors.add(interceptor);
        return this;
    }

    /**
     * 超时配置
     */
    public static class TimeoutConfig {
    }
}
