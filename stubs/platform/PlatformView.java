// Stand-in for the Flutter engine's platform view.
package platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
