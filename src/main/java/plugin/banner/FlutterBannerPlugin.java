package plugin.banner;

import ads.core.AppContext;
import ads.core.DownloadHelper;

/**
 * Starts the ad SDK and registers the banner view factory
 */
public class FlutterBannerPlugin implements jc.a {

    @Override
    public void a(jc.a.b binding) {
        AppContext.init(binding.a());
        DownloadHelper.registerReceivers();
        binding.c().registerViewFactory("flutter_plugin_ad_banner",
                new FlutterBannerFactory("flutter_plugin_ad_banner", new AdSettings(binding.b())));
    }

    @Override
    public void b(jc.a.b binding) {
        AppContext.get().unregisterReceiver(DownloadHelper.downloadCompleteReceiver);
        AppContext.get().unregisterReceiver(DownloadHelper.packageAddedReceiver);
    }
}
