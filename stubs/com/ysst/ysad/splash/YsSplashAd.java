// Stand-in for the third-party splash-ad SDK's splash ad (an ad service).

// It waits for the EXTERNAL_INFO its host hands it: an ad item there means loaded (and, when
// presenting, a plain placeholder view in the container, shown), an error there means failed
// (code 20202).
package com.ysst.ysad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ysst.ysad.listener.YsSplashListener;

import java.util.HashMap;
import java.util.Map;

public class YsSplashAd {
    public final Activity activity;
    public final String appId;
    public final String slotId;
    public final YsSplashListener listener;
    /** The params the host set, by name. */
    public final Map<String, Object[]> params = new HashMap<>();
    private boolean waiting;
    private boolean loaded;
    private ViewGroup container;

    public YsSplashAd(Activity activity, String appId, String slotId, YsSplashListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void setExternalParam(String key, Object[] values) {
        params.put(key, values);
        check();
    }

    public void loadAndPresentAd(ViewGroup adContainer, TextView skip) {
        container = adContainer;
        waiting = true;
        check();
    }

    public void loadAd(TextView skip) {
        waiting = true;
        check();
    }

    public void showAd(ViewGroup adContainer) {
        if (loaded) {
            adContainer.addView(new View(activity));
            listener.b();
        }
    }

    public void destroy() {
        waiting = false;
        loaded = false;
        container = null;
    }

    /** Answers a waiting load once EXTERNAL_INFO holds the host's result. */
    private void check() {
        Object[] info = params.get("EXTERNAL_INFO");
        if (!waiting || info == null || info.length < 2) {
            return;
        }
        waiting = false;
        if (info[1] instanceof Exception) {
            listener.a(20202, ((Exception) info[1]).getMessage());
            return;
        }
        loaded = true;
        listener.c();
        if (container != null) {
            showAd(container);
        }
    }
}
