/*
 * Drives IflySplashAd against the IflyTests server and records its listener calls in events.
 * loadAndPresentAd loads the slot's ad, hands it to the splash SDK's splashAd through the
 * EXTERNAL_INFO parameter, and shows it in the container. Parameters set before the load reach
 * both splashAd.params and the request extras. The other tests check failure codes for no fill,
 * missing inputs and a class loader where the splash SDK is absent.
 */
package app.splash;

import static ads.loader.IflyTests.await;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.FrameLayout;

import com.iflytek.voiceads.config.AdError;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.loader.AdItem;
import ads.loader.IflyTests;

@RunWith(RobolectricTestRunner.class)
public class IflySplashAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);
    private final IflyTests.Events events = new IflyTests.Events();

    @Test
    public void splashSdkGetsTheLoadedAdAndShowsIt() throws Exception {
        IflyTests.server();
        IflySplashAd splash = new IflySplashAd(activity, "app", "splash", events);
        // Each parameter is stored as an array whose first element is the value, as the checks
        // below read it.
        splash.setParameter("COUNT_DOWN", 5);
        splash.setParameter("DEBUG_MODE", true);
        splash.setParameter("SHOW_ALERT", true);
        splash.setParameter("OAID", "id");
        splash.loadAndPresentAd(container, null);
        assertTrue(await(() -> events.list.size() == 2));
        assertEquals(List.of("loaded", "shown"), events.list);
        assertEquals(1, container.getChildCount());
        // Slot 1 holds the loaded AdItem, or an AdError when loading fails, and slot 2 holds the
        // slot id.
        Object[] info = splash.splashAd.params.get("EXTERNAL_INFO");
        assertEquals("splash", info[2]);
        JSONObject request = ((AdItem) info[1]).getResponse().extra;
        // DEBUG_MODE and SHOW_ALERT show up in the request as debug_mode and download_alert.
        assertTrue(request.getBoolean("debug_mode") && request.getBoolean("download_alert"));
        assertEquals("id", request.getString("oaid"));
        assertEquals(5, splash.splashAd.params.get("COUNT_DOWN")[0]);
        assertEquals(true, splash.splashAd.params.get("DEBUG_MODE")[0]);
        assertEquals(true, splash.splashAd.params.get("SHOW_ALERT")[0]);
        assertEquals("id", splash.splashAd.params.get("OAID")[0]);
    }

    @Test
    public void noFillOrMissingParamsFail() throws Exception {
        IflyTests.server();
        // "nofill" is a slot the test server answers with no ad.
        IflySplashAd splash = new IflySplashAd(activity, "app", "nofill", events);
        splash.loadAndPresentAd(container, null);
        assertTrue(await(() -> !events.list.isEmpty()));
        assertTrue(splash.splashAd.params.get("EXTERNAL_INFO")[1] instanceof AdError);
        // A null activity, a null container, an empty app id or an empty slot each fail at once
        // with the same code and add nothing to the container.
        new IflySplashAd(null, "app", "splash", events).loadAndPresentAd(container, null);
        new IflySplashAd(activity, "app", "splash", events).loadAndPresentAd(null, null);
        new IflySplashAd(activity, "", "splash", events).loadAndPresentAd(container, null);
        new IflySplashAd(activity, "app", "", events).loadAndPresentAd(container, null);
        assertEquals(List.of("failed 71003", "failed 71010", "failed 71010", "failed 71010", "failed 71010"), events.list);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appWithoutTheSplashSdkGetsNoFill() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // Refuses every class under the SDK package and defines the app.splash classes itself.
        // Because it defines IflySplashAd, that class resolves its SDK references through this
        // loader and meets the missing classes.
        ClassLoader withoutSdk = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.ysst.ysad.splash.")) throw new ClassNotFoundException(name);
                if (!name.startsWith("app.splash.")) return super.loadClass(name, resolve);
                // The lock and the loaded-class check stop the same class from being defined
                // twice, which defineClass would reject.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (var in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        Class<?> splashClass = withoutSdk.loadClass(IflySplashAd.class.getName());
        // Reflection is needed because this IflySplashAd is a different class from the test's own.
        // Activity and SplashListener come from the parent, so the shared events recorder still
        // fits.
        Object splash = splashClass.getConstructor(Activity.class, String.class, String.class, callback.SplashListener.class)
                .newInstance(activity, "app", "splash", events);
        splashClass.getMethod("loadAndPresentAd", android.view.ViewGroup.class, android.widget.TextView.class)
                .invoke(splash, container, null);
        // A missing SDK gives one failure, with its own code, and not an exception.
        assertEquals(List.of("failed 70204"), events.list);
    }
}
