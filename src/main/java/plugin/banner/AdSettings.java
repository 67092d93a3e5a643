package plugin.banner;

import tc.d_2;

/**
 * What the banner views share: the engine's messenger
 */
public class AdSettings {
    public final d_2 messenger;

    public AdSettings(d_2 messenger) {
        this.messenger = messenger;
    }
}
