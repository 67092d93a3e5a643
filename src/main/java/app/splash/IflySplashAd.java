/*
 * Wraps a splash ad from the YsSplashAd SDK and relays its events to a SplashListener, while an
 * AdCore loader runs a parallel request whose result or error is handed to the splash ad through
 * the EXTERNAL_INFO parameter. The constructor builds both objects. Callers then use either
 * loadAndPresentAd alone, or loadAd followed by showAd. Both load methods check their parameters
 * and that the SDK class is present, reporting failures through the callback, and start the AdCore
 * request before the splash request. setParameter forwards settings to both objects, and destroy
 * releases the splash ad.
 */
package app.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.voiceads.config.AdError;
import com.ysst.ysad.listener.YsSplashListener;
import com.ysst.ysad.splash.YsSplashAd;

import base.BaseAd;

import app.ad.bridge.AdCore;

import callback.SplashListener;

import base.AdResult;

import callbacks.AdListener2;

import util.AdLog;

public class IflySplashAd extends BaseAd {

    public Activity activity;
    public SplashListener callback;

    public String appId;
    public String slotId;
    /**
     * Created on every construction, even when the SDK is absent, so it is non-null once the
     * constructor returns.
     */
    public AdCore adLoader;

    /**
     * Null when the splash SDK class cannot be found; showAd, destroy and setParameter check for
     * that case.
     */
    public YsSplashAd splashAd;

    public IflySplashAd(Activity activity, String appId, String slotId, SplashListener callback) {
        this.activity = activity;
        this.appId = appId;
        this.slotId = slotId;
        this.callback = callback;
        // Field initializers run before the constructor body, so adListener is already set when
        // initSplashAd hands it to AdCore.
        initSplashAd();
    }

    private void initSplashAd() {

        adLoader = new AdCore(activity, slotId, adListener);

        try {
            Class.forName("com.ysst.ysad.splash.YsSplashAd");
        } catch (Throwable e) {
            // Without the splash SDK, splashAd stays null and the load calls answer no fill.
            return;
        }

        // Every SDK event is forwarded to the callback as it comes, except errors, whose codes are
        // translated first.
        splashAd = new YsSplashAd(activity, appId, slotId, new YsSplashListener() {
            @Override
            public void a() {
                callback.onAdClicked();
            }

            @Override
            public void a(int code, String message) {
                // Several SDK codes collapse to one callback code: 20201, 20205 and 20206 all
                // become 71002, 20202 becomes 71003, 20204 becomes 70204, and any other code, for
                // example 20203, becomes 71001; the message passes through unchanged.
                switch (code) {
                    case 20201:
                    case 20205:
                    case 20206:
                        callback.onAdFailed(71002, message);
                        break;

                    case 20202:
                        callback.onAdFailed(71003, message);
                        break;

                    case 20204:
                        callback.onAdFailed(70204, message);
                        break;

                    default:
                        callback.onAdFailed(71001, message);
                        break;
                }
            }

            @Override
            public void b() {
                callback.onAdShown();
            }

            @Override
            public void c() {
                callback.onAdLoaded();
            }

            @Override
            public void d() {
                callback.onAdSkipped();
            }

            @Override
            public void e() {
                callback.onAdTimeOver();
            }

            @Override
            public void a(boolean isMute) {
                callback.onMuteChanged(isMute);
            }
        });

        // Starts EXTERNAL_INFO as a one-element array; the adListener callbacks later replace it
        // with arrays that add the AdCore result or error.
        splashAd.setExternalParam("EXTERNAL_INFO", new Object[]{"3"});
    }

    /**
     * 将讯飞广告的加载结果传给开屏广告
     */
    public AdListener2 adListener = new AdListener2() {

        @Override
        public void onConfirm() {
        }

        @Override
        public void onAdLoaded(AdResult item) {
            AdLog.debug("IFLY_AD_SDK", "inter load iFly ad success");
            // Sends the loaded AdResult together with slotId, so the splash ad receives a
            // three-element array.
            splashAd.setExternalParam("EXTERNAL_INFO", new Object[]{"3", item, slotId});
        }

        @Override
        public void onAdFailed(AdError error) {
            AdLog.debug("IFLY_AD_SDK", "inter load iFly ad error \u2014> " + error.getErrorDescription());
            // On failure the array carries the AdError instead, making it two elements long.
            splashAd.setExternalParam("EXTERNAL_INFO", new Object[]{"3", error});
        }

        @Override
        public void onCancel() {
        }
    };

    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    /**
     * adContainer is required here because the ad is presented as soon as it loads; a missing
     * argument reports 71010 and returns before any request.
     */
    public synchronized void loadAndPresentAd(ViewGroup adContainer, TextView tvSkip) {

        if (activity == null
                || callback == null
                || adContainer == null
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(slotId)) {

            AdLog.error("IFLY_AD_SDK", "splash request param defect");
            if (callback != null) {
                callback.onAdFailed(71010, "param defect");
            }
            return;
        }

        // A missing SDK is reported as no fill (70204) through the callback, and neither request
        // is started.
        try {
            Class.forName("com.ysst.ysad.splash.YsSplashAd");
        } catch (Throwable e) {
            AdLog.error("IFLY_AD_SDK", "no ys sdk");
            if (callback != null) {
                callback.onAdFailed(70204, "ad no fill");
            }
            return;
        }

        // The AdCore request goes first; its result reaches splashAd later through adListener.
        adLoader.loadAd();

        splashAd.loadAndPresentAd(adContainer, tvSkip);
    }

    /**
     * Loads without a container, so adContainer is not checked; the caller shows the ad afterwards
     * with showAd.
     */
    public synchronized void loadAd(TextView tvSkip) {

        if (activity == null
                || callback == null
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(slotId)) {

            AdLog.error("IFLY_AD_SDK", "splash request param defect");
            if (callback != null) {
                callback.onAdFailed(71010, "param defect");
            }
            return;
        }

        try {
            Class.forName("com.ysst.ysad.splash.YsSplashAd");
        } catch (Throwable e) {
            AdLog.error("IFLY_AD_SDK", "no ys sdk");
            if (callback != null) {
                callback.onAdFailed(70204, "ad no fill");
            }
            return;
        }

        adLoader.loadAd();

        splashAd.loadAd(tvSkip);
    }

    /**
     * Does nothing when the SDK was missing at construction.
     */
    public synchronized void showAd(ViewGroup adContainer) {
        if (splashAd != null) {
            splashAd.showAd(adContainer);
        }
    }

    /**
     * Settings are dropped without notice when the SDK is missing, the key is empty, the value is
     * null, or the key is not one of the four handled below.
     */
    public void setParameter(String key, Object value) {
        if (adLoader == null || splashAd == null) {
            return;
        }

        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        AdLog.debug("IFLY_AD_SDK", "splash key->" + key + " value->" + value.toString());

        switch (key) {
            case "COUNT_DOWN": {
                splashAd.setExternalParam("COUNT_DOWN", new Object[]{value});
            }
            break;

            // AdCore gets debug_mode only when the value is Boolean true; false or a non-Boolean
            // value still goes to the splash ad.
            case "DEBUG_MODE":
                if (value instanceof Boolean) {
                    if ((boolean) value) {
                        adLoader.setParameter("debug_mode", true);
                    }
                }
                splashAd.setExternalParam("DEBUG_MODE", new Object[]{value});
                break;

            // A non-Boolean value skips AdCore but is still passed to the splash ad.
            case "SHOW_ALERT":
                if (value instanceof Boolean) {
                    adLoader.setParameter("download_alert", value);
                }
                splashAd.setExternalParam("SHOW_ALERT", new Object[]{value});
                break;

            // The OAID value goes to both objects without a type check.
            case "OAID":
                adLoader.setParameter("oaid", value);
                splashAd.setExternalParam("OAID", new Object[]{value});
                break;

            default:
                break;
        }
    }
}
