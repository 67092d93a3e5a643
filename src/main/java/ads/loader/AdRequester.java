/*
 * Runs one ad request for an ad id. load passes the parameters and a callback to AdSdkLoader. The
 * callback decodes the reply into this requester's response object and posts either an AdItem or
 * an AdError to the listener through the main-thread handler. Every callback outcome reaches the
 * listener as exactly one result, except an exception that is not an AdError thrown while starting
 * the request.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.param.AdParam;

import model.AdResponse;

import callbacks.AdListener2;
import callbacks.ResponseCallback;

import core.AdSdkLoader;

import util.AdLog;

public class AdRequester {
    public Context context;
    public AdParam adParam;
    public AdResponse response;
    public AdListener2 listener;
    public AdListenerHandler handler;

    public AdRequester(Context context, String adId, AdListener2 listener) {
        this.context = context;
        this.listener = listener;
        adParam = new AdParam(adId);
        // A null context leaves the response without an application context.
        response = new AdResponse(context == null ? null : context.getApplicationContext());
        handler = new AdListenerHandler();
        handler.setListener(this.listener);
    }

    /**
     * Error codes are wrapped in an AdError. In onResponse, a finishing activity yields 71009
     * before any parsing, and any unexpected failure yields 71003. An AdError thrown by parse is
     * forwarded unchanged.
     */
    public ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onError(int errorCode) {
            try {
                handler.sendResult(1, new AdError(errorCode));
            } catch (Throwable e) {
                AdLog.error("IFLY_AD_SDK", "temp ad request onError " + errorCode);
            }
        }

        @Override
        public void onResponse(byte[] data) {
            try {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    handler.sendResult(1, new AdError(71009));
                    AdLog.debug("IFLY_AD_SDK", "activity is finishing");
                    return;
                }
                String resStr = new String(data, "utf-8");
                AdLog.debug("IFLY_AD_SDK", "response -> " + resStr);
                response.parse(resStr);
                // 70200 with ad info delivers the ad, any other code is reported as an error
                if (70200 == response.code && response.adInfo != null) {
                    // The item receives this requester's own response object, context, parameters
                    // and listener, not copies.
                    handler.sendResult(0, new AdItem(context, adParam, response, listener));
                } else {
                    handler.sendResult(1, new AdError(response.code));
                }
            } catch (AdError adError) {
                handler.sendResult(1, adError);
            } catch (Throwable t) {
                handler.sendResult(1, new AdError(71003));
                AdLog.error("IFLY_AD_SDK", t.getMessage());
            }
        }
    };

    /**
     * Failures are reported to the listener only when they are AdErrors. Other exceptions are just
     * logged, and the listener hears nothing.
     */
    public synchronized void load() {
        try {
            AdSdkLoader.request(context.getApplicationContext(), adParam, callback);
        } catch (AdError adError) {
            handler.sendResult(1, adError);
            AdLog.debug("IFLY_AD_SDK", adError.getErrorDescription());
        } catch (Exception e) {
            AdLog.error("IFLY_AD_SDK", e.getMessage());
        }
    }

    /**
     * Parameters must be set before load to reach the request. The same AdParam is later read by
     * each AdItem for download_alert, lock_screen_ad and auction_price.
     */
    public void addParam(String key, Object value) {
        adParam.setParameter(key, value);
    }
}
