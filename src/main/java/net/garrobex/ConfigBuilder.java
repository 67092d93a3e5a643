/*
 * Collects client settings through chained setters and later copies them onto a request builder.
 * The setters only store values: some numbers are clamped, and a null mode or timeout config is
 * ignored. Nothing reaches a request until send, sendTagged, sendWith, sendWithFlags or sendNow
 * runs applyTo. applyTo checks each Flags field and pushes the matching setting onto the
 * RequestBuilder or its client, skipping settings that are null or empty. The tags it sends come
 * from the PayloadQueue, filtered by the current Mode, so the mode should be set before sending.
 */
package net.garrobex;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;

/**
 * 客户端配置，配置关键参数
 */
public class ConfigBuilder {

    /**
     * Filled by addInterceptors, which drops null entries. It stays null until that method gets a
     * non-empty array.
     */
    public List<InterceptorChain.ResponseInterceptor> interceptors;
    /**
     * Both lists stay null until their add method gets a non-empty array. They may hold null
     * entries, which applyTo skips when adding them to the client.
     */
    public List<Interceptor> networkInterceptors,applicationInterceptors;
    public CookieJar cookieJar;

    /**
     * Business parameters whose values are already converted by toString. putParams never stores a
     * null key or value.
     */
    public Map<String,String> params;

    /**
     * Common parameters, filled by putExtras under the same rules as params.
     */
    public Map<String,String> extras;

    public PayloadQueue payloads;

    public ClientOptions.TimeoutConfig config;

    public Metadata metadata;

    /**
     * The constructor sets these to 10, 30, 30, 0 and 0. setLimits swaps non-positive values for 5
     * instead, and the delay and interval setters clamp negatives to 0; delaySeconds is later sent
     * in seconds.
     */
    public int batchSize,connectTimeout,readTimeout,delaySeconds,intervalSeconds;

    /**
     * Holds the application context taken from the context given to setAppInfo, not that context
     * itself.
     */
    public Context context;
    public String appId,appVersion,channel;

    /**
     * Chooses which PayloadQueue list getTagList returns; ENABLE by default.
     */
    public Mode mode = Mode.ENABLE;

    public Cache responseCache;

    public ConfigSource.Source callback;

    public ReportSink sink;

    public String tag;

    /**
     * 默认初始化类时配置连接等超时时间
     */
    public ConfigBuilder() {
        // params and extras start as empty HashMaps so the put helpers can write without null
        // checks. The interceptor lists are not created here.
        this.payloads = new PayloadQueue();
        this.params = new HashMap<>();
        this.extras = new HashMap<>();
        this.batchSize = 10;this.connectTimeout=30;this.readTimeout=30;
        this.delaySeconds=0;this.intervalSeconds=0;
        this.config = new ClientOptions.TimeoutConfig();
    }

    /**
     * 设置是否需要处理数据
     * @param mode 模式是否启用
     * @return Config
     */
    public ConfigBuilder setMode(Mode mode) {
        // A null mode is ignored, keeping the current one.
        if (mode != null) {
            this.mode = mode;
        }
        return this;
    }

    /**
     * 设置元数据
     * @param metadata 元数据
     * @return Config
     */
    public ConfigBuilder setConfig(Metadata metadata) {
        this.metadata = metadata;
        return this;
    }

    /**
     * 设置数据上报接口回调
     * @param sink 输入上报类
     * @return Config
     */
    public ConfigBuilder setSink(ReportSink sink) {
        this.sink = sink;
        return this;
    }

    /**
     * 设置标记码
     * @param tag 标记码
     * @return Config
     */
    public ConfigBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ConfigBuilder setCookieJar(CookieJar jar) {
        this.cookieJar = jar;
        return this;
    }

    /**
     * 设置回调接口
     * @param callback 回调
     * @return Config
     */
    public ConfigBuilder setCallback(ConfigSource.Source callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置超时的值
     * @param config  设置SDK超时配置
     * @return Config
     */
    public ConfigBuilder setTimeoutConfig(ClientOptions.TimeoutConfig config) {
        // A null argument keeps the current config, which starts as the TimeoutConfig created in
        // the constructor.
        if (config != null) {
            this.config = config;
        }
        return this;
    }

    /**
     * 设置缓存
     * @param responseCache 输入缓存
     * @return  Config
     */
    public ConfigBuilder setResponseCache(Cache responseCache) {
        this.responseCache = responseCache;
        return this;
    }

    /**
     * 添加数据
     * @param batch 数据字节数组
     * @return Config
     */
    public ConfigBuilder addPayloads(List<byte[]> batch) {
        // Delegates to the PayloadQueue created in the constructor; how batches are kept is up to
        // PayloadQueue.
        payloads.add(batch);
        return this;
    }

    /**
     * 添加业务参数
     * @param param 业务参数
     * @return Config
     */
    public ConfigBuilder addParams(Map<String, ?> param) {
        // Merges into the existing params; a key already present takes the new value.
        return putParams(param, false);
    }

    /**
     * 设置业务参数
     * @param params 业务参数
     * @return Config
     */
    public ConfigBuilder setParams(Map<String, ?> params) {
        // Replaces all params, since putParams clears the map before copying.
        return putParams(params, true);
    }

    /**
     * 设置通用参数
     * @param extras 通用参数
     * @return Config
     */
    public ConfigBuilder setExtras(Map<String, ?> extras) {
        return putExtras(extras, true);
    }

    /**
     * 添加通用参数
     * @param extra 通用参数
     * @return Config
     */
    public ConfigBuilder addExtras(Map<String, ?> extra) {
        return putExtras(extra, false);
    }

    /**
     * Copies entries, skipping any whose key or value is null and storing value.toString(). For
     * example, {"page": 3, "x": null} adds only "page" -> "3". A null map throws
     * NullPointerException, and with override true the clear runs first, so the old params are
     * already gone by then.
     */
    private ConfigBuilder putParams(Map<String, ?> param, boolean override) {
        if (override) {
            params.clear();
        }
        for (Map.Entry<String, ?> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key != null && value != null) {
                params.put(key, value.toString());
            }
        }
        return this;
    }

    /**
     * Same rules as putParams, applied to extras.
     */
    private ConfigBuilder putExtras(Map<String, ?> extra, boolean override) {
        if (override) {
            extras.clear();
        }
        for (Map.Entry<String, ?> entry : extra.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (key != null && value != null) {
                extras.put(key, value.toString());
            }
        }
        return this;
    }

    /**
     * 设置请求的批量大小、连接超时、读取超时
     * @param batchSize 消息批量大小
     * @param connectTimeout 连接超时
     * @param readTimeout 读取超时
     * @return Config
     */
    public ConfigBuilder setLimits(int batchSize, int connectTimeout, int readTimeout) {
        // Each non-positive value becomes 5, not the constructor default. For example,
        // setLimits(0, 15, -1) stores batchSize 5, connectTimeout 15 and readTimeout 5.
        if (connectTimeout <= 0) {
            connectTimeout = 5;
        }
        if (readTimeout <= 0) {
            readTimeout = 5;
        }
        if (batchSize <= 0) {
            batchSize = 5;
        }
        this.batchSize = batchSize;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

        return this;
    }

    /**
     * 设置客户端的延迟秒数，负数按0处理
     * @param delaySeconds 秒数
     * @return Config
     */
    public ConfigBuilder setDelaySeconds(int delaySeconds) {
        // For example, -3 becomes 0, while zero and positive values are kept as given.
        if (delaySeconds < 0) {
            delaySeconds = 0;
        }
        this.delaySeconds = delaySeconds;
        return this;
    }

    /**
     * 设置发送时间间隔
     * @param interval 数据发送时间间隔
     * @return Config
     */
    public ConfigBuilder setIntervalSeconds(int interval) {
        // Same clamping as setDelaySeconds, for intervalSeconds.
        if (interval < 0) {
            interval = 0;
        }
        this.intervalSeconds = interval;
        return this;
    }

    /**
     * 设置应用信息
     * @param context 上下文
     * @param appId 应用id
     * @param appVersion 应用版本号
     * @param channel 应用存储渠道
     * @return Config
     */
    public ConfigBuilder setAppInfo(Context context,String appId,String appVersion,String channel) {
        this.appId = appId;
        // A null context throws NullPointerException here, after appId has already been assigned.
        this.context = context.getApplicationContext();
        this.appVersion = appVersion;
        this.channel = channel;
        return this;
    }

    /**
     * 添加网络拦截器
     * @param newInterceptors 拦截器
     * @return Config
     */
    public ConfigBuilder addNetworkInterceptors(Interceptor... newInterceptors) {
        // A null or empty array leaves the list untouched, or uncreated. Null entries inside a
        // non-empty array are kept and later skipped by applyTo.
        if (newInterceptors != null && newInterceptors.length != 0) {
            if (networkInterceptors == null) {
                networkInterceptors = new ArrayList<>();
            }
            networkInterceptors.addAll(Arrays.asList(newInterceptors));
        }
        return this;
    }

    /**
     * 添加应用层拦截器
     * @param newInterceptors 拦截器
     * @return Config
     */
    public ConfigBuilder addApplicationInterceptors(Interceptor... newInterceptors) {
        // Same rules as addNetworkInterceptors, for the application list.
        if (newInterceptors != null && newInterceptors.length != 0) {
            if (applicationInterceptors == null) {
                applicationInterceptors = new ArrayList<>();
            }
            applicationInterceptors.addAll(Arrays.asList(newInterceptors));
        }
        return this;
    }

    /**
     * 添加拦截器
     * @param newInterceptors 拦截器
     * @return Config
     */
    public ConfigBuilder addInterceptors(InterceptorChain.ResponseInterceptor... newInterceptors) {
        // Unlike the two Interceptor methods, this one drops null entries before they reach the
        // list.
        if (newInterceptors != null && newInterceptors.length != 0) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            for (InterceptorChain.ResponseInterceptor interceptor : newInterceptors) {
                if (interceptor != null) {
                    interceptors.add(interceptor);
                }
            }
        }
        return this;
    }

    /**
     * 创建请求并应用配置
     * @return 请求
     */
    public Request send() {
        // Builds a fresh Request and applies every setting under the default flags with no
        // per-call tag.
        return sendWithFlags(null, null, null);
    }

    /**
     * 创建带标签的请求并应用配置
     * @param tag 标签值
     * @return Request
     */
    public Request sendTagged(String tag) {
        // Same as send, but tag is passed to setTags next to the payload tags.
        return sendWithFlags(null, tag, null);
    }

    /**
     * 将配置应用到请求
     * @param request 请求
     * @param tag 标记码
     * @return Request
     */
    public Request sendWith(Request request,String tag) {
        return sendWithFlags(request, tag, null);
    }

    /**
     * 按标记将配置参数应用到请求
     * @param request 请求
     * @param tag 请求标签
     * @param flags 发送的不同配置参数
     * @return Request
     */
    public Request sendWithFlags(Request request,String tag,Flags flags) {
        // A null request gets a fresh Request. Otherwise the given one is changed in place and
        // returned.
        if (request == null) {
            request = new Request();
        }
        applyTo(request.getBuilder(), tag, flags);
        return request;
    }

    /**
     * 获取请求的参数
     * @return 不可修改的参数
     */
    public Map<String, String> getParams() {
        // Read-only view: later setter changes show through it, but callers cannot change params.
        return Collections.unmodifiableMap(params);
    }

    /**
     * 获取额外参数
     * @return 不可修改的额外参数
     */
    public Map<String, String> getExtras() {
        return Collections.unmodifiableMap(extras);
    }

    /**
     * 获取标签信息
     * @return 标签数组
     */
    public String[] getTags() {
        // Copies the list from getTagList, so DISABLE gives an empty array.
        List<String> payloadTags = getTagList();
        return payloadTags.toArray(new String[payloadTags.size()]);
    }

    /**
     * 获取上报模式
     * @return 模式
     */
    public Mode getMode() {
        return mode;
    }

    /**
     * 获取标签列表
     * @return 标签列表
     */
    public List<String> getTagList() {
        // DISABLE gets an immutable empty list. ENABLE and ERROR return whatever PayloadQueue
        // hands back.
        if (mode == Mode.ENABLE) {
            return payloads.getEnabled();
        } else if (mode == Mode.ERROR) {
            return payloads.getErrors();
        }
        return Collections.emptyList();
    }

    public PayloadQueue getPayloads() {
        return payloads;
    }

    /**
     * 将配置应用到默认的请求构建器
     */
    public void sendNow() {
        // Applies the default flags, with no per-call tag, onto the builder returned by
        // VideoTracker.getRequestBuilder().
        applyTo(VideoTracker.getRequestBuilder(), null, null);
    }

    /**
     * 将配置应用到请求构建器
     * @param request 请求
     * @param tag 请求标签
     * @param flags 发送的不同配置参数
     */
    private void applyTo(RequestBuilder request,String tag,Flags flags) {
        // Null flags use the shared Flags.defaults instance. Its fields are public, so changing
        // them changes every call that passes null.
        if (flags == null) {
            flags = Flags.getDefaults();
        }
        if (flags.enableParams) {
            request.addParams(this.params);
        }
        // The builder-level tag is sent only when set; the tag argument is handled separately
        // below.
        if (flags.enableTag && this.tag != null)  {
            request.setTag(this.tag);
        }
        if (flags.enableTags) {
            // Without a tag argument only the payload tags are sent, which may be an empty array.
            // With one, it is passed alongside them.
            if (tag == null) {
                request.setTags(getTags());
            }else {

                request.setTags(tag, getTags());
            }
        }
        if (flags.enableBatch) {
            request.setLimits(batchSize, connectTimeout, readTimeout);
        }
        // enableReadTimeout governs intervalSeconds together with the callback. readTimeout itself
        // goes out with enableBatch above.
        if (flags.enableReadTimeout) {
            request.setIntervals(intervalSeconds, callback);
        }
        // enableDelay governs the TimeoutConfig, while delaySeconds is sent under
        // enableConnectTimeout further down.
        if (flags.enableDelay) {
            request.setTimeoutConfig(config);
        }
        if (flags.enableCookieJar && cookieJar != null) {
            request.setCookieJar(cookieJar);
        }
        if (flags.enableSink && sink != null) {
            request.setSink(sink);
        }
        if (flags.enableMetadata && metadata != null) {
            // Arguments go in the order name, port, host, path.
            request.setMetadata(Metadata.getName(metadata),Metadata.getPort(metadata),
                    Metadata.getHost(metadata),Metadata.getPath(metadata));
        }
        if (flags.enableExtras && extras != null) {
            request.addExtras(extras);
        }
        // Needs both context and appId; appVersion and channel are passed even when null.
        if (flags.enableContext && context != null && appId != null) {
            request.setAppInfo(context, appId, appVersion, channel);
        }
        if (flags.enableInterceptors && (interceptors!=null) && interceptors.size()>0) {
            // The list is copied into an array in insertion order.
            request.addInterceptors(interceptors.toArray(
                    new InterceptorChain.ResponseInterceptor[interceptors.size()]));
        }
        if (flags.enableResponseCache && responseCache != null) {
            request.getClient().setResponseCache(responseCache);
        }
        // The setters never store a negative delay, so this only skips a negative value assigned
        // to the public field directly. Zero is still sent.
        if (flags.enableConnectTimeout && delaySeconds >= 0) {
            request.getClient().setDelay(delaySeconds, TimeUnit.SECONDS);
        }
        if (flags.enableNetworkInterceptors && networkInterceptors != null && networkInterceptors.size() > 0) {
            // Null entries, which addNetworkInterceptors can store, are skipped one by one; the
            // application list below works the same way.
            for (Interceptor interceptor : networkInterceptors) {
                if (interceptor != null) {
                    request.getClient().addNetworkInterceptor(interceptor);
                }
            }
        }
        if (flags.enableApplicationInterceptors && applicationInterceptors != null && applicationInterceptors.size() > 0) {
            for (Interceptor interceptor : applicationInterceptors) {
                if (interceptor != null) {
                    request.getClient().addApplicationInterceptor(interceptor);
                }
            }
        }
    }

    //上报模式，可以是默认开启、关闭以及出错
    public enum Mode {
        DISABLE,
        ENABLE,
        ERROR
    }

    /**
     * Plain holder for the endpoint parts that applyTo reads through the static getters. Each
     * getter throws NullPointerException on a null argument, which is why applyTo checks metadata
     * first.
     */
    public static class Metadata {
        public String path,host,name;
        public int port;

        public Metadata() {

        }

        public Metadata setPort(int port) {
            this.port = port;
            return this;
        }

        public static int getPort(Metadata metadata) {
            return metadata.port;
        }

        public Metadata setName(String name) {
            this.name = name;
            return this;
        }

        public static String getName(Metadata metadata) {
            return metadata.name;
        }

        public Metadata setPath(String path) {
            this.path = path;
            return this;
        }

        public static String getPath(Metadata metadata) {
            return metadata.path;
        }

        public Metadata setHost(String host) {
            this.host = host;
            return this;
        }

        public static String getHost(Metadata metadata) {
            return metadata.host;
        }
    }

    /**
     * Http请求的功能标记
     */
    public static class Flags {
        /**
         * One shared instance, returned by getDefaults for every call made with null flags.
         */
        public static Flags defaults = new Flags();

        public boolean enableContext;

        public boolean enableSink, enableTag;
        public boolean enableTags, enableParams, enableBatch, enableExtras, enableConnectTimeout, enableReadTimeout, enableDelay, enableCookieJar;
        public boolean enableResponseCache, enableInterceptors, enableNetworkInterceptors,
                enableApplicationInterceptors, enableMetadata;

        /**
         * Each of the sixteen flags starts true, so a default send applies every setting that is
         * present.
         */
        public Flags() {
            this.enableTags = true;
            this.enableParams = true;
            this.enableBatch = true;
            this.enableCookieJar = true;
            this.enableDelay = true;
            this.enableExtras = true;
            this.enableConnectTimeout = true;
            this.enableInterceptors = true;
            this.enableResponseCache = true;
            this.enableReadTimeout = true;
            this.enableSink = true;
            this.enableTag = true;
            this.enableNetworkInterceptors = true;
            this.enableApplicationInterceptors = true;
            this.enableMetadata = true;
            this.enableContext = true;
        }

        public static Flags getDefaults() {
            return defaults;
        }
    }

}
