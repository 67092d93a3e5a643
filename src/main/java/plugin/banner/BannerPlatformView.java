package plugin.banner;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ads.core.AdListener;
import ads.core.AdSize;
import io.flutter.plugin.xy.View;
import platform.PlatformView;
import tc.l_2;

/**
 * A banner View whose events go to Dart on the channel flutter_plugin_ad_banner_<id>
 */
public class BannerPlatformView implements PlatformView, AdListener {
    public final View view;
    public final l_2 channel;

    public BannerPlatformView(Context context, int id, Map<String, Object> params, AdSettings settings) {
        channel = new l_2(settings.messenger, "flutter_plugin_ad_banner_" + id);
        view = new View(context);
        Number width = (Number) params.get("width");
        Number height = (Number) params.get("height");
        view.setSize(width == null || height == null ? AdSize.ADAPTIVE : new AdSize(width.intValue(), height.intValue()));
        view.setListener(this);
        view.loadAd((String) params.get("unitId"));
    }

    @Override
    public android.view.View getView() {
        return view;
    }

    @Override
    public void dispose() {
        view.destroy();
    }

    @Override
    public void onImpressionFailed() {
        channel.a("onImpressionFailed", null);
    }

    @Override
    public void onImpressionFinished() {
        channel.a("onImpressionFinished", null);
    }

    @Override
    public void onLeftApplication() {
        channel.a("onLeftApplication", null);
    }

    @Override
    public void onLoaded() {
        channel.a("onLoaded", null);
    }

    @Override
    public void onOpened() {
        channel.a("onOpened", null);
    }

    @Override
    public void onRendered() {
        channel.a("onRendered", null);
    }

    @Override
    public void onClosed() {
        channel.a("onClosed", null);
    }

    @Override
    public void onImpressionReceivedError(int errorCode, String reason) {
        Map<String, Object> args = new HashMap<>();
        args.put("errorCode", errorCode);
        args.put("reason", reason);
        channel.a("onImpressionReceivedError", args);
    }

    @Override
    public void onFailedToLoad(Exception e) {
        channel.a("onFailedToLoad", String.valueOf(e));
    }

    @Override
    public void onClicked() {
        channel.a("onClicked", null);
    }
}
