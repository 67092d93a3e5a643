package net.garrobex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 客户端设置
 */
public class ClientOptions {

    public la.r_2 responseCache;

    public long delay;

    public TimeUnit delayUnit;

    public List<la.w_2> networkInterceptors = new ArrayList<>();

    public List<la.w_2> applicationInterceptors = new ArrayList<>();

    public ClientOptions setResponseCache(la.r_2 responseCache) {
        this.responseCache = responseCache;
        return this;
    }

    public ClientOptions setDelay(long delay, TimeUnit unit) {
        this.delay = delay;
        this.delayUnit = unit;
        return this;
    }

    public ClientOptions addNetworkInterceptor(la.w_2 interceptor) {
        networkInterceptors.add(interceptor);
        return this;
    }

    public ClientOptions addApplicationInterceptor(la.w_2 interceptor) {
        applicationInterceptors.add(interceptor);
        return this;
    }

    /**
     * 超时配置
     */
    public static class TimeoutConfig {
    }
}
