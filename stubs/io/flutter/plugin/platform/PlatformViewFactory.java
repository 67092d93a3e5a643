// Stand-in for the Flutter engine's platform view factory.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    /**
     * Stored but never read, whereas Flutter exposes it through getCreateArgsCodec.
     */
    private final StandardMessageCodec codec;

    public PlatformViewFactory(StandardMessageCodec codec) {
        this.codec = codec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
