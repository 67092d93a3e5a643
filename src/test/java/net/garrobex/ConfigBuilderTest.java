/*
 * Checks what ConfigBuilder's send methods copy onto the RequestBuilder and ClientOptions of the
 * Request they return. config() sets every option, including null entries, so each test sees how
 * values are converted, dropped, defaulted or added again. Tags come from the certificate payloads
 * according to the mode, sendWith adds to an existing request, and Flags can turn each part off.
 */
package net.garrobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigBuilderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stubs that are never invoked; they are only compared by identity.
     */
    private final Interceptor net = chain -> null, appInterceptor = chain -> null;
    private final InterceptorChain.ResponseInterceptor stub = chain -> null;
    private final CookieJar jar = new MemoryCookieStore();
    private final ReportSink sink = new ReportSink() { };
    private final ConfigSource.Source callback = new ConfigSource.Source() { };
    private final ClientOptions.TimeoutConfig timeouts = new ClientOptions.TimeoutConfig();
    /**
     * A real Cache only to check it is passed on; its size of 1 doesn't matter here.
     */
    private final Cache cache = new Cache(new File("target/cache"), 1);

    private ConfigBuilder config() {
        Map<String, Object> values = new HashMap<>();
        values.put("n", 7);
        // A null value is dropped, and the remaining values become strings ("7", "true").
        values.put("gone", null);
        return new ConfigBuilder().addParams(values).addExtras(Collections.singletonMap("e", true))
                .addPayloads(Arrays.asList(CertUtilsTest.CERT.getBytes(), "bad".getBytes()))
                .setTag("t").setCookieJar(jar).setSink(sink).setCallback(callback).setIntervalSeconds(4)
                .setTimeoutConfig(timeouts).setResponseCache(cache).setDelaySeconds(3)
                .setConfig(new ConfigBuilder.Metadata().setName("m").setPort(80).setHost("h").setPath("/p"))
                .setAppInfo(new ContextWrapper(app), "id", "1.0", "ch")
                .addInterceptors(stub, null).addNetworkInterceptors(net, null)
                .addApplicationInterceptors(null, appInterceptor);
    }

    @Test
    public void sendLeavesConfigOnRequestBuilder() {
        ConfigBuilder config = config();
        Request request = config.send();
        RequestBuilder b = request.getBuilder();
        ClientOptions client = b.getClient();
        assertEquals(Collections.singletonMap("n", "7"), b.params);
        assertEquals(Collections.singletonMap("e", "true"), b.extras);
        assertEquals("t", b.tag);
        assertArrayEquals(new String[] {CertUtilsTest.PIN}, b.tags);
        // Batch size and both timeouts keep their defaults of 10, 30 and 30, and the interval is
        // the 4 set above.
        assertArrayEquals(new int[] {10, 30, 30, 4}, new int[] {b.batchSize, b.connectTimeout, b.readTimeout, b.intervalSeconds});
        assertSame(callback, b.callback);
        assertSame(timeouts, b.timeoutConfig);
        assertSame(jar, b.cookieJar);
        assertSame(sink, b.sink);
        assertEquals("m h 80 /p", b.metadata.name + " " + b.metadata.host + " " + b.metadata.port + " " + b.metadata.path);
        assertSame(app, b.context);
        assertEquals("id 1.0 ch", b.appId + " " + b.appVersion + " " + b.channel);
        assertEquals(Arrays.asList(stub), b.interceptorChain.interceptors);
        // The builder's own interceptor chain goes in first, ahead of the added application
        // interceptor.
        assertEquals(Arrays.asList(b.interceptorChain, appInterceptor), client.applicationInterceptors);
        assertEquals(Arrays.asList(net), client.networkInterceptors);
        assertSame(cache, client.responseCache);
        assertEquals(3, client.delay);
        assertEquals(TimeUnit.SECONDS, client.delayUnit);

        // sendWith returns the same request: it puts "x" before the pin and adds appInterceptor
        // again without removing the earlier one.
        assertSame(request, config.sendWith(request, "x"));
        assertArrayEquals(new String[] {"x", CertUtilsTest.PIN}, b.tags);
        assertEquals(Arrays.asList(b.interceptorChain, appInterceptor, appInterceptor), client.applicationInterceptors);

        config.sendNow();
        // sendNow leaves its builder in VideoTracker, where the same params can be read.
        assertEquals(Collections.singletonMap("n", "7"), VideoTracker.getRequestBuilder().params);
    }

    @Test
    public void tagsFollowModeAndLimitsFallBackTo5() {
        // Zero and negative limits fall back to 5, so (0, -1, 20) becomes 5, 5 and 20.
        ConfigBuilder config = config().setLimits(0, -1, 20);
        RequestBuilder b = config.sendTagged("x").getBuilder();
        assertArrayEquals(new String[] {"x", CertUtilsTest.PIN}, b.tags);
        assertArrayEquals(new int[] {5, 5, 20}, new int[] {b.batchSize, b.connectTimeout, b.readTimeout});
        // ERROR mode tags only the payload that is not a certificate, and DISABLE gives no tags at
        // all.
        assertArrayEquals(new String[] {"bad"}, config.setMode(ConfigBuilder.Mode.ERROR).send().getBuilder().tags);
        assertArrayEquals(new String[0], config.setMode(ConfigBuilder.Mode.DISABLE).send().getBuilder().tags);
    }

    @Test
    public void flagsTurnedOffKeepTheirPartsOff() throws Exception {
        ConfigBuilder.Flags off = new ConfigBuilder.Flags();
        // Reflection turns every public boolean flag off, so a flag added later is covered too.
        for (Field flag : ConfigBuilder.Flags.class.getFields()) {
            if (flag.getType() == boolean.class) {
                flag.setBoolean(off, false);
            }
        }
        // With every flag off, each part stays null, empty or zero even though config() set them
        // all.
        RequestBuilder b = config().sendWithFlags(null, "x", off).getBuilder();
        ClientOptions client = b.getClient();
        for (Object part : new Object[] {b.tag, b.tags, b.callback, b.timeoutConfig, b.cookieJar, b.sink,
                b.metadata, b.context, b.interceptorChain, client.responseCache, client.delayUnit}) {
            assertNull(part);
        }
        assertTrue(b.params.isEmpty() && b.extras.isEmpty() && client.networkInterceptors.isEmpty()
                && client.applicationInterceptors.isEmpty());
        assertEquals(0, b.batchSize + b.connectTimeout + b.readTimeout + b.intervalSeconds);
    }
}
