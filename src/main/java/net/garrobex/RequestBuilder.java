/*
 * Collects request settings in public fields through chainable setters, each returning this. The
 * maps merge new entries, while other setters replace the earlier value. Interceptors go into one
 * InterceptorChain, created on first use and registered once on the ClientOptions in client, so
 * later calls only add to it.
 */
package net.garrobex;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求构建器，保存应用到请求的配置
 */
public class RequestBuilder {

    /**
     * Both maps merge on add, and a key given again takes the new value.
     */
    public Map<String,String> params = new HashMap<>();

    public Map<String,String> extras = new HashMap<>();

    public String tag;

    /**
     * setTags(String[]) keeps the caller's array itself, so later changes to that array show here.
     */
    public String[] tags;

    /**
     * All four stay zero until setLimits or setIntervals sets them.
     */
    public int batchSize,connectTimeout,readTimeout,intervalSeconds;

    public ConfigSource.Source callback;

    public ClientOptions.TimeoutConfig timeoutConfig;

    public CookieJar cookieJar;

    public ReportSink sink;

    public ConfigBuilder.Metadata metadata;

    public Context context;
    public String appId,appVersion,channel;

    public InterceptorChain interceptorChain;

    public ClientOptions client = new ClientOptions();

    public RequestBuilder addParams(Map<String,String> params) {
        this.params.putAll(params);
        return this;
    }

    public RequestBuilder addExtras(Map<String,String> extras) {
        this.extras.putAll(extras);
        return this;
    }

    public RequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder setTags(String[] tags) {
        this.tags = tags;
        return this;
    }

    /**
     * 设置标签，给定的标签在最前
     */
    public RequestBuilder setTags(String tag, String[] tags) {
        // For example, tag "a" with {"b", "c"} gives {"a", "b", "c"}. tags must not be null, but
        // it may be empty, which gives just {tag}.
        this.tags = new String[tags.length + 1];
        this.tags[0] = tag;
        System.arraycopy(tags, 0, this.tags, 1, tags.length);
        return this;
    }

    public RequestBuilder setLimits(int batchSize, int connectTimeout, int readTimeout) {
        this.batchSize = batchSize;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public RequestBuilder setIntervals(int intervalSeconds, ConfigSource.Source callback) {
        this.intervalSeconds = intervalSeconds;
        this.callback = callback;
        return this;
    }

    public RequestBuilder setTimeoutConfig(ClientOptions.TimeoutConfig timeoutConfig) {
        this.timeoutConfig = timeoutConfig;
        return this;
    }

    public RequestBuilder setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
        return this;
    }

    public RequestBuilder setSink(ReportSink sink) {
        this.sink = sink;
        return this;
    }

    public RequestBuilder setMetadata(String name, int port, String host, String path) {
        // Each call builds a new Metadata and replaces the earlier one instead of changing it.
        this.metadata = new ConfigBuilder.Metadata().setName(name).setPort(port).setHost(host).setPath(path);
        return this;
    }

    public RequestBuilder setAppInfo(Context context, String appId, String appVersion, String channel) {
        this.context = context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.channel = channel;
        return this;
    }

    /**
     * 添加响应拦截器，拦截器链只在客户端注册一次
     */
    public RequestBuilder addInterceptors(InterceptorChain.ResponseInterceptor... interceptors) {
        // Created and registered even when no interceptors are passed, so the chain is on the
        // client from the first call.
        if (interceptorChain == null) {
            interceptorChain = new InterceptorChain();
            client.addApplicationInterceptor(interceptorChain);
        }
        for (InterceptorChain.ResponseInterceptor interceptor : interceptors) {
            interceptorChain.addInterceptor(interceptor);
        }
        return this;
    }

    public ClientOptions getClient() {
        return client;
    }
}
