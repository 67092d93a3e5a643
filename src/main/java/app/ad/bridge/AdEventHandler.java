/*
 * Relays ad load outcomes to an AdListener2 on the main thread: postEvent queues a message whose
 * what code picks the callback and whose obj carries its payload, and handleMessage dispatches it
 * using whichever listener is set when the message is handled.
 */
package app.ad.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.voiceads.config.AdError;

import callbacks.AdListener2;
import util.AdLog;
import base.AdResult;

/**
 * Class: 事件分发处理器对象 
 */
public class AdEventHandler extends Handler {

	public AdListener2 listener;

	public AdEventHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * 发送事件 
	 */
	public void postEvent(int what, Object obj) {
		sendMessage(obtainMessage(what, obj));
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 */
	@Override
	public void handleMessage(Message msg) {
		if (listener == null) {
			AdLog.debug("IFLY_AD_SDK", "native listener is null");
			return;
		}
		// Code 0 must carry an AdResult and code 1 an AdError, or the cast throws; other codes are
		// dropped silently.
		switch (msg.what) {
		// 加载成功的情况下回调
		case 0: {
			listener.onAdLoaded((AdResult) msg.obj);
		}
			break;
		// 加载失败的情况下回调
		case 1: {
			listener.onAdFailed((AdError) msg.obj);
		}
			break;
		default:
			break;
		}
	}
}
