/*
 * Delivers load results to the listener on the main thread. sendResult queues a message on the
 * main looper with a type code and a payload, and handleMessage casts the payload according to
 * that code. Messages handled while no listener is set are dropped with a log entry. Codes other
 * than 0 and 1 are ignored.
 */
package ads.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.voiceads.config.AdError;

import callbacks.AdListener2;

import util.AdLog;

import base.AdResult;

public class AdListenerHandler extends Handler {

    public AdListener2 listener;

    public AdListenerHandler() {
        super(Looper.getMainLooper());
    }

    public void sendResult(int type, Object data) {
        sendMessage(obtainMessage(type, data));
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null == listener) {
            AdLog.error("IFLY_AD_SDK", "temp listener is null");
            return;
        }
        // 0 carries the loaded ad, 1 an AdError
        switch (msg.what) {
            case 0:
                listener.onAdLoaded((AdResult) msg.obj);
                break;
            case 1:
                listener.onAdFailed((AdError) msg.obj);
                break;
        }
    }
}
