/*
 * Embeds one ad View in Flutter as a platform view and relays every AdListener event to Dart. The
 * constructor opens a channel named after the view id, sizes the View from the creation params,
 * registers itself as listener and starts loading the unit. Each callback then calls the Dart
 * method of the same name.
 */
package plugin.banner;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ads.core.AdListener;
import ads.core.AdSize;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.xy.View;

/**
 * A banner View whose events go to Dart on the channel flutter_plugin_ad_banner_<id>
 */
public class BannerPlatformView implements PlatformView, AdListener {
    public final View view;
    public final MethodChannel channel;

    public BannerPlatformView(Context context, int id, Map<String, Object> params, AdSettings settings) {
        channel = new MethodChannel(settings.messenger, "flutter_plugin_ad_banner_" + id);
        view = new View(context);
        // Read as Number because Dart integers may arrive as Integer or Long.
        Number width = (Number) params.get("width");
        Number height = (Number) params.get("height");
        // A fixed size needs both values, so 320 and 50 give AdSize(320, 50). If either is
        // missing, the size falls back to ADAPTIVE.
        view.setSize(width == null || height == null ? AdSize.ADAPTIVE : new AdSize(width.intValue(), height.intValue()));
        // Set before loadAd so the listener is in place before loading starts.
        view.setListener(this);
        view.loadAd((String) params.get("unitId"));
    }

    @Override
    public android.view.View getView() {
        return view;
    }

    @Override
    public void dispose() {
        // Only the View is destroyed, and the channel is left as it is.
        view.destroy();
    }

    @Override
    public void onImpressionFailed() {
        channel.invokeMethod("onImpressionFailed", null);
    }

    @Override
    public void onImpressionFinished() {
        channel.invokeMethod("onImpressionFinished", null);
    }

    @Override
    public void onLeftApplication() {
        channel.invokeMethod("onLeftApplication", null);
    }

    @Override
    public void onLoaded() {
        channel.invokeMethod("onLoaded", null);
    }

    @Override
    public void onOpened() {
        channel.invokeMethod("onOpened", null);
    }

    @Override
    public void onRendered() {
        channel.invokeMethod("onRendered", null);
    }

    @Override
    public void onClosed() {
        channel.invokeMethod("onClosed", null);
    }

    @Override
    public void onImpressionReceivedError(int errorCode, String reason) {
        // This is the only event that sends structured arguments: a map with errorCode and reason.
        Map<String, Object> args = new HashMap<>();
        args.put("errorCode", errorCode);
        args.put("reason", reason);
        channel.invokeMethod("onImpressionReceivedError", args);
    }

    @Override
    public void onFailedToLoad(Exception e) {
        // Sends the exception as text, which is "null" when e is null.
        channel.invokeMethod("onFailedToLoad", String.valueOf(e));
    }

    @Override
    public void onClicked() {
        channel.invokeMethod("onClicked", null);
    }
}
