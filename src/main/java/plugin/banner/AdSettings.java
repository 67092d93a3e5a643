/*
 * Holds the engine's BinaryMessenger so that each banner view can open its own MethodChannel on
 * it.
 */
package plugin.banner;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * What the banner views share: the engine's messenger
 */
public class AdSettings {
    public final BinaryMessenger messenger;

    public AdSettings(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
