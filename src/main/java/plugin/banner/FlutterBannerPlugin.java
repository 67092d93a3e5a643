/*
 * On attach, sets up the ad SDK's application context and download receivers and registers the
 * banner view factory. On detach, it unregisters those receivers.
 */
package plugin.banner;

import ads.core.AppContext;
import ads.core.DownloadHelper;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Starts the ad SDK and registers the banner view factory
 */
public class FlutterBannerPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // Set first, because the detach step reads it back through AppContext.get() to unregister
        // the receivers.
        AppContext.init(binding.getApplicationContext());
        DownloadHelper.registerReceivers();
        // Dart must use this same view type string to create banners.
        binding.getPlatformViewRegistry().registerViewFactory("flutter_plugin_ad_banner",
                new FlutterBannerFactory("flutter_plugin_ad_banner", new AdSettings(binding.getBinaryMessenger())));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        AppContext.get().unregisterReceiver(DownloadHelper.downloadCompleteReceiver);
        AppContext.get().unregisterReceiver(DownloadHelper.packageAddedReceiver);
    }
}
