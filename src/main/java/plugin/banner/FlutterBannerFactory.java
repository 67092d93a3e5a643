/*
 * Builds the native view for a Flutter platform view request. Creation arguments are decoded with
 * StandardMessageCodec and passed as a map to a BannerPlatformView, along with the shared
 * AdSettings.
 */
package plugin.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class FlutterBannerFactory extends PlatformViewFactory {

    @NonNull
    public final String viewType;
    public final AdSettings settings;

    public FlutterBannerFactory(String viewType, @NonNull AdSettings settings) {
        super(StandardMessageCodec.INSTANCE);
        this.viewType = viewType;
        this.settings = settings;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int id, @Nullable Object args) {

        final Map<String, Object> params = (Map<String, Object>) args;

        // Only the banner view type yields a view; a factory registered under any other type
        // returns null.
        if (viewType.equals("flutter_plugin_ad_banner")) {
            return new BannerPlatformView(context, id, params, settings);
        }

        return null;
    }
}
