/*
 * Drives FlutterBannerPlugin under Robolectric through a Flutter engine binding and its platform
 * view registry. It attaches, detaches and attaches again, then checks that each broadcast
 * receiver the plugin registers is there exactly once. It then creates a banner view for unit "b7"
 * at 320x50, waits for the onLoaded message the view sends to Dart, checks the loaded page and
 * finally disposes the view.
 */
package plugin.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ads.core.XyAdsTest;
import io.flutter.plugin.xy.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class FlutterBannerPluginTest {
    @Test
    public void bannerViewLoadsItsUnitAndTellsDart() throws Exception {
        XyAdsTest.start();
        Context app = RuntimeEnvironment.getApplication();
        BinaryMessenger messenger = new BinaryMessenger();
        List<Map<?, ?>> toDart = new ArrayList<>();
        // Every message the plugin sends to Dart lands in toDart as a map with "channel" and
        // "method" entries.
        messenger.setDartListener((message, reply) -> toDart.add((Map<?, ?>) message));
        PlatformViewRegistry registry = new PlatformViewRegistry();
        FlutterBannerPlugin plugin = new FlutterBannerPlugin();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(app, messenger, registry);
        plugin.onAttachedToEngine(binding);
        plugin.onDetachedFromEngine(binding);
        plugin.onAttachedToEngine(binding);
        for (Intent intent : new Intent[] {new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x"))}) {
            // Exactly one receiver per intent shows that detach removed what the first attach
            // registered; a leftover receiver would make two.
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).size());
        }

        Map<String, Object> args = Map.of("unitId", "b7", "width", 320, "height", 50);
        // View id 7 is what names this view's channel, "flutter_plugin_ad_banner_7".
        PlatformView platformView = registry.createView("flutter_plugin_ad_banner", app, 7, args);
        View view = (View) platformView.getView();
        // The load ends later than createView, so the test waits until the first message arrives.
        XyAdsTest.await(() -> !toDart.isEmpty());
        assertEquals("flutter_plugin_ad_banner_7", toDart.get(0).get("channel"));
        assertEquals("onLoaded", toDart.get(0).get("method"));
        // "b7 320x50" is the unit id followed by width x height, the same text XyAds puts in its
        // inline page.
        assertTrue(view.adResponse.getContent().getString("html").contains("b7 320x50"));
        // A factory made for another view type answers null for the same arguments.
        assertNull(new FlutterBannerFactory("other", new AdSettings(messenger)).create(app, 8, args));

        platformView.dispose();
        // Disposing the platform view must destroy the banner view beneath it.
        assertTrue(view.isDestroyed());
    }
}
