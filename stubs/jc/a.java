// Stand-in for the Flutter engine's plugin interface (shrunk name).
package jc;

import android.content.Context;

import platform.PlatformViewRegistry;
import tc.d_2;

public interface a {
    /** Attached to the engine. */
    void a(b binding);

    /** Detached from the engine. */
    void b(b binding);

    /** What the engine hands a plugin. */
    class b {
        private final Context context;
        private final d_2 messenger;
        private final PlatformViewRegistry registry;

        public b(Context context, d_2 messenger, PlatformViewRegistry registry) {
            this.context = context;
            this.messenger = messenger;
            this.registry = registry;
        }

        /** The application context. */
        public Context a() {
            return context;
        }

        /** The binary messenger. */
        public d_2 b() {
            return messenger;
        }

        /** The platform view registry. */
        public PlatformViewRegistry c() {
            return registry;
        }
    }
}
