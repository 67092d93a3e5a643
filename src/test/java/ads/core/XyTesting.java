package ads.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The xy SDK's start for a test: the stand-in server, xy.server and AppContext. */
public final class XyTesting {
    public static AdServer server;

    public static AdServer start() throws Exception {
        if (server == null) server = new AdServer();
        server.clearHits();
        System.setProperty("xy.server", server.xyUrl());
        AppContext.init(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs the main looper until done holds (background work included), 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static boolean hit(String url) {
        return server.getHits().contains(url);
    }

    /** A listener that records the name of each call, and "offMain" for one off the main thread. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            events.add(Looper.myLooper() == Looper.getMainLooper() ? m.getName() : "offMain");
            return null;
        }));
    }
}
